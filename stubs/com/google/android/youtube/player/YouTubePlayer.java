// Stand-in for the YouTube player API's player interface, with the nested types and members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onError(ErrorReason reason);

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();
	}

	/**
	 * Empty here, unlike the library's enum, which lists the reasons.
	 */
	enum ErrorReason {
	}

	void play();

	void cueVideo(String videoId);

	void setFullscreenControlFlags(int flags);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void pause();

	void addFullscreenControlFlag(int flag);

	boolean isPlaying();

	int getFullscreenControlFlags();

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
