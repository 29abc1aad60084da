/*
 * Plays one YouTube video whose id arrives in the video_id intent extra. onCreate configures
 * AdColony and adOptions first, then initPlayer reads the extra and starts player initialization.
 * onInitializationSuccess cues the video and starts playback once it has loaded. This activity
 * handles fullscreen itself: the player reports changes through onFullscreen, and updateLayout
 * sizes the player view from that flag and the current orientation. Back pauses playback, requests
 * an interstitial and closes the screen.
 */
package com.sylerio.bhojpuri.videos1;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout.LayoutParams;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPlayerActivity extends YouTubePlayerActivity implements YouTubePlayer.OnFullscreenListener
{
	YouTubePlayerView playerView;
	Context context;
	VideoPrefs prefs;
	
	private YouTubePlayer youTubePlayer;
	/**
	 * Last state reported by onFullscreen; it starts false, so the first updateLayout uses the
	 * windowed sizes.
	 */
	private boolean fullscreen;
	
	private AdColonyInterstitial ad;

	private AdColonyInterstitialListener adListener;
	private AdColonyAdOptions adOptions;
	
	String videoId = "";
	
	private void initPlayer()
	{
		context = VideoPlayerActivity.this;
		prefs = new VideoPrefs(VideoPlayerActivity.this);
		videoId = getIntent().getStringExtra("video_id");
		
		playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
		// The activity is the initialization listener, so onInitializationSuccess receives the
		// player.
		playerView.initialize(AdHelper.DEVELOPER_KEY, this);

		updateLayout();
	}
	
	private void updateLayout()
	{
		// The cast requires the player view's parent to be a LinearLayout; the params object is
		// changed in place.
		LayoutParams playerParams = (LayoutParams) playerView.getLayoutParams();
		
		if (fullscreen)
		{
			playerParams.width = LayoutParams.MATCH_PARENT;
			playerParams.height = LayoutParams.MATCH_PARENT;
		}
		else
		{
			// In landscape, weight 1 gives the view the leftover space in its LinearLayout; in
			// portrait, weight 0 keeps it at its wrapped height, and the width is left unchanged
			// in both.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				playerParams.height = LayoutParams.WRAP_CONTENT;
				playerParams.weight = 1;
			}
			else
			{
				playerParams.height = LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
			}
		}
	}
	
	private void hideProgress()
	{
		if(AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing())
			AdHelper.progressDialog.dismiss();
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored)
	{
		youTubePlayer = player;
		// With the custom-layout flag, the player leaves resizing on fullscreen to onFullscreen
		// and updateLayout.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setOnFullscreenListener(this);
		player.setFullscreenControlFlags(player.getFullscreenControlFlags());
		
		// A restored player already has its video and position, so cueing it again is skipped.
		if (!wasRestored)
		{
			player.cueVideo(videoId);
		}
		
		player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener()
		{
			@Override
			public void onLoading()
			{
				
			}

			@Override
			public void onError(YouTubePlayer.ErrorReason errorReason)
			{
				
			}

			@Override
			public void onLoaded(String arg0)
			{
				// cueVideo only loads the video, so playback starts here once loading finishes.
				player.play();
			}

			@Override
			public void onAdStarted()
			{
				
			}

			@Override
			public void onVideoStarted()
			{
				
			}

			@Override
			public void onVideoEnded()
			{
				
			}
		});
	}
	
	@Override
	public void onFullscreen(boolean isFullscreen)
	{
		fullscreen = isFullscreen;
		updateLayout();
	}
	
	@Override
	protected YouTubePlayer.Provider getPlayerProvider()
	{
		return playerView;
	}

	@Override
	public void onBackPressed()
	{
		// The null check covers a back press before initialization has succeeded.
		if (youTubePlayer != null && youTubePlayer.isPlaying())
		{
			youTubePlayer.pause();
		}
		
		// context is set in initPlayer during onCreate.
		AdHelper.showProgress(context);
		
		adListener = new AdColonyInterstitialListener()
		{
	        @Override
	        public void onRequestFilled(AdColonyInterstitial interstitial)
	        {
	        	ad = interstitial;
	        	ad.show();
	        }
	        
	        @Override
	        public void c(AdColonyInterstitial interstitial)
	        {
	            super.c(interstitial);
	        }
	        
	        @Override
	        public void onRequestNotFilled(AdColonyZone zone)
			{
	        	
			}
	    };
	    
	    // The request does not wait for a fill, so the screen finishes right after the dialog is
	    // dismissed.
	    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
	    
	    hideProgress();
	    finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles the configuration change itself, and resizes the
		// player for the new orientation.
		updateLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		
		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Configured before initPlayer, so adOptions is ready before the user can press back.
		AdColony.configure(this, new AdColonyAppOptions().setUserID(android_id), getResources().getString(R.string.adcolony_app_id), getResources().getString(R.string.interstitial_zone_id));
		
		AdColonyUserMetadata targetingOptions = new AdColonyUserMetadata().setUserAge(26).setUserEducation("bachelors_degree").setUserGender("male");
		adOptions = new AdColonyAdOptions().setUserMetadata(targetingOptions);
		
		initPlayer();
	}
}
