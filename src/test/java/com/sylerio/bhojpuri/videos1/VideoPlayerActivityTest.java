/*
 * Builds the player activity with a video_id extra and idles the main looper once, because the
 * player view answers initialization through a posted task. shown reads the player view's text,
 * where the player writes its state. A failure is queued on the view class before play, so that
 * play's initialization takes it.
 */
package com.sylerio.bhojpuri.videos1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	static VideoPlayerActivity play(String videoId) {
		Intent intent = new Intent().putExtra("video_id", videoId);
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String shown(Activity activity) {
		// The cast holds because the player view is a TextView here.
		return ((TextView) activity.findViewById(R.id.youtube_player_view)).getText().toString();
	}

	@Test
	public void playsTheChosenVideo() {
		assertEquals("Playing bh0007", shown(play("bh0007")));
	}

	@Test
	public void aTapOnThePlayerTogglesFullScreen() {
		View player = play("bh0007").findViewById(R.id.youtube_player_view);
		// Each click flips the view's own full-screen flag and the activity's listener resizes it:
		// MATCH_PARENT on entering, WRAP_CONTENT on leaving.
		player.performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
		player.performClick();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, player.getLayoutParams().height);
	}

	@Test
	public void aRecoverableFailureShowsTheErrorDialogAndInitializesAgainOnReturn() {
		// Must come before play: the next initialize takes this failure and clears it, so later
		// initializations succeed.
		YouTubePlayerView.failNextInitialization(YouTubeInitializationResult.SERVICE_MISSING);
		VideoPlayerActivity activity = play("bh0007");
		assertEquals("", shown(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The Fix button started the settings screen for a result under the request code the
		// activity passed to getErrorDialog.
		Intent fix = shadowOf(activity).getNextStartedActivityForResult().intent;

		// RESULT_OK makes the activity initialize again; no failure is queued now, so this time it
		// plays.
		shadowOf(activity).receiveResult(fix, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Playing bh0007", shown(activity));
	}

	@Test
	public void anUnrecoverableFailureShowsTheErrorToast() {
		YouTubePlayerView.failNextInitialization(YouTubeInitializationResult.INTERNAL_ERROR);
		VideoPlayerActivity activity = play("bh0007");
		// INTERNAL_ERROR is not user-recoverable, so a toast with the result's name shows instead
		// of a dialog.
		assertEquals(activity.getString(R.string.error_player, "INTERNAL_ERROR"), ShadowToast.getTextOfLatestToast());
	}
}
