/*
 * Base activity for YouTube players that handles player start-up failures: recoverable errors open
 * the library's fix-up dialog, and others show a long toast. When that dialog returns, the player
 * is initialized again with the provider a subclass supplies and this activity as listener, so a
 * repeated failure comes back here.
 */
package com.sylerio.bhojpuri.videos1;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * Tags the recovery dialog so onActivityResult can tell its result apart from other returns.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Let the user fix the problem through the dialog
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // The error_player string is used as a format pattern, with the failure reason as its
            // argument.
            String errorMessage =
                String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Retry initialization after returning from the recovery dialog
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            YouTubePlayer.Provider provider = getPlayerProvider();
            provider.initialize(AdHelper.DEVELOPER_KEY, this);
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();

}
