// Stand-in for the YouTube player API's initialization result (player stand-in).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Only two results exist here; the real enum has more, including SUCCESS.
 */
public enum YouTubeInitializationResult {
	INTERNAL_ERROR(false),
	SERVICE_MISSING(true);

	private final boolean userRecoverable;

	YouTubeInitializationResult(boolean userRecoverable) {
		this.userRecoverable = userRecoverable;
	}

	public boolean isUserRecoverableError() {
		return userRecoverable;
	}

	// a dialog whose button sends the user to fix the problem; the activity hears back under requestCode
	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("The player service is not available: " + this)
				.setPositiveButton("Fix", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
					}
				})
				.create();
	}
}
