/*
 * A VideoView that remembers where it was paused so playback can continue from that point, and
 * holds the skip allowance read from the ad creative. savePositionAndPause stores
 * getCurrentPosition before pausing, and resumePlayback seeks back to that position before
 * starting.
 */
package com.braratra;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.ads.overlay.AdCreative;
import com.ads.strings.StringDecoderB;
import com.app.log.Logger;

public class SkippableVideoView extends VideoView {
	protected MediaPlayer mediaPlayer;
	boolean autoResume = true;
	boolean restarted = false;
	int lastPausedPosition = 0;
	/**
	 * Copied once at construction, so later changes to the creative are not seen.
	 */
	int skipAllowTime;

	public SkippableVideoView(Context context, AdCreative settings) {
		super(context);
		skipAllowTime = settings.getAllowSkip();
	}

	public void resumePlayback() {
		Logger.logLongDebug(
				"",
				new StringBuilder().insert(0, StringDecoderB.decode(""))
						.append(lastPausedPosition).toString());
		seekTo(lastPausedPosition);
		start();
	}

	public void savePositionAndPause() {
		lastPausedPosition = getCurrentPosition();
		Logger.logLongDebug(
				"",
				new StringBuilder().insert(0, JsBridge.decode(""))
						.append(lastPausedPosition).toString());
		pause();
	}

	public int getLastPausedPosition() {
		return lastPausedPosition;
	}

	public MediaPlayer getMediaPlayer() {
		// Null until setMediaPlayer is called.
		return mediaPlayer;
	}

	public int getSkipAllowTime() {
		return skipAllowTime;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Resizes the drawing surface to the new layout bounds after each layout pass.
		getHolder().setSizeFromLayout();
	}

	public void setLastPausedPosition(int lastPausedPosition) {
		this.lastPausedPosition = lastPausedPosition;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void start() {
		super.start();
		Logger.logLongDebug("", JsBridge.decode(""));
		// Every start clears restarted, including the start made by resumePlayback.
		restarted = false;
	}

}
