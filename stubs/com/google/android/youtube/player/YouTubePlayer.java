// Stand-in for the YouTube player API's player interface, with the nested types and members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	// hears the player enter or leave full screen
	interface b {
		void a(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		// loading
		void a();

		void onError(ErrorReason reason);

		void onLoaded(String videoId);

		// ad started
		void b();

		// video started
		void c();

		// video ended
		void d();
	}

	enum ErrorReason {
	}

	// plays the loaded video
	void a();

	// loads a video
	void a(String videoId);

	// sets the full screen control flags
	void a(int flags);

	void a(b listener);

	// pauses
	void b();

	// adds a full screen control flag
	void b(int flag);

	// whether it is playing
	boolean c();

	// the full screen control flags
	int d();

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
