// Stand-in for the YouTube player API's view (player stand-in: renders no video). Initializing succeeds and
// hands over a player that keeps the video it is given, reports it loaded (posted) and plays it when told;
// the view shows the player's state as text. As the player's own full-screen control does, a tap on the view
// enters full screen and the next leaves it, and the full-screen listener given to the player hears each.
// Only a test's call to failNextInitialization makes one fail.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	private static YouTubeInitializationResult nextFailure;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinHeight(360);
	}

	public static void failNextInitialization(YouTubeInitializationResult result) {
		nextFailure = result;
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		final YouTubeInitializationResult failure = nextFailure;
		nextFailure = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					listener.onInitializationFailure(YouTubePlayerView.this, failure);
				} else {
					listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
				}
			}
		});
	}

	private class Player implements YouTubePlayer {
		private String videoId;
		private boolean playing;
		private int flags;
		private PlayerStateChangeListener stateListener;

		@Override
		public void play() {
			playing = videoId != null;
			setText(playing ? "Playing " + videoId : "");
		}

		@Override
		public void cueVideo(final String videoId) {
			this.videoId = videoId;
			playing = false;
			setText("Loading " + videoId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoaded(videoId);
					}
				}
			});
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			this.flags = flags;
		}

		@Override
		public void setOnFullscreenListener(final OnFullscreenListener listener) {
			setOnClickListener(new OnClickListener() {
				private boolean fullscreen;

				@Override
				public void onClick(View view) {
					fullscreen = !fullscreen;
					listener.onFullscreen(fullscreen);
				}
			});
		}

		@Override
		public void pause() {
			playing = false;
			setText("Paused " + videoId);
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			flags |= flag;
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public int getFullscreenControlFlags() {
			return flags;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}
	}
}
