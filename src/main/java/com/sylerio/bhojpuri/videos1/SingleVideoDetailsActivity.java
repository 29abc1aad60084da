/*
 * Shows the video whose id, thumbnail and YouTube video id are held in VideoPrefs, fetches related
 * videos from the API, and routes taps to the player, the store page or other screens. onCreate
 * starts an overlay ad loader and an ad WebView, then setupViews wires the views and sends the
 * related-videos request. onResume configures AdColony and builds adOptions, which every later
 * interstitial request uses. Picking a related video writes it into VideoPrefs and relaunches this
 * activity, so the new instance reads the selection from preferences rather than from the intent.
 */
package com.sylerio.bhojpuri.videos1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.ads.overlay.AdLoader;
import com.app.webview.MessageCallback;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleVideoDetailsActivity extends Activity implements OnClickListener
{
	/**
	 * Holds the current selection; this screen reads the thumbnail and ids from it and writes a
	 * picked related video into it.
	 */
	VideoPrefs videoPrefs;
	
	Context appContext;
	ImageView imgProfile, imgBack, imgRateApp;
	TextView txtPlay;
	
	/**
	 * Filled by loadRelatedVideos and indexed by row position in the item click handler, which
	 * works because the adapter is built on this same list.
	 */
	ArrayList<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
	/**
	 * Null when no favorites have been saved yet; it is passed to the adapter as is.
	 */
	ArrayList<RelatedVideo> favorites;
	ListView listRelatedVideos;
	FavoriteVideoAdapter relatedAdapter;
	
	/**
	 * fetchId comes from the fetch_id intent extra and is sent with the related-videos request; a
	 * relaunch reuses the same intent, so the value carries over.
	 */
	String logTag = "SingleVideoDetails", fetchId = "";
	
	/**
	 * Overwritten by each listener with the interstitial it is about to show.
	 */
	private AdColonyInterstitial ad;

	private AdColonyInterstitialListener adListener;
	/**
	 * Set in onResume, which runs before any click or back press can reach the handlers below.
	 */
	private AdColonyAdOptions adOptions;

	WebView adWebView;

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 */
	private void setupViews()
	{
		videoPrefs = new VideoPrefs(SingleVideoDetailsActivity.this);
		appContext = SingleVideoDetailsActivity.this;
		
		favorites = videoPrefs.loadFavorites(appContext);
		imgProfile = (ImageView) findViewById(R.id.img_profile);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgRateApp = (ImageView) findViewById(R.id.img_rate_app);
		txtPlay = (TextView) findViewById(R.id.txt_play);
		
		imgProfile.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgRateApp.setOnClickListener(this);
		txtPlay.setOnClickListener(this);
		
		Glide.with(SingleVideoDetailsActivity.this).load(videoPrefs.getProfileImage()).dontTransform().into(imgProfile);
		
		listRelatedVideos = (ListView) findViewById(R.id.list_related_videos);
		
		// Read before loadRelatedVideos because the request sends it.
		fetchId = getIntent().getStringExtra("fetch_id");
		
		loadRelatedVideos();
		
		listRelatedVideos.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3)
			{
				// pos indexes relatedVideos directly; the rows match because the adapter shows
				// that same list in order.
				videoPrefs.setId(relatedVideos.get(pos).getId());
				videoPrefs.setProfileImage(relatedVideos.get(pos).getThumbnail());
				videoPrefs.setTitle(relatedVideos.get(pos).getTitle());
				videoPrefs.setDescription(relatedVideos.get(pos).getDescription());
				videoPrefs.setVideoId(relatedVideos.get(pos).getVideoId());
				AdHelper.showProgress(appContext);
				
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
			    
			    // The request returns without waiting for a fill; the ad appears later through
			    // onRequestFilled, if at all, and a no-fill does nothing.
			    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
				// The dialog is dismissed and navigation goes on at once instead of waiting for
				// the ad listener.
				hideProgress();
				// Reopen this screen for the selected video
				SingleVideoDetailsActivity.this.finish();
				// Reusing getIntent keeps the fetch_id extra, and the new instance reads the
				// chosen video from the preferences written above.
				startActivity(getIntent());
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	private void hideProgress()
	{
		// Checking for null and isShowing lets every handler call this whether or not the shared
		// dialog is up.
		if(AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing())
			AdHelper.progressDialog.dismiss();
	}
	
	private void loadRelatedVideos()
	{
		// The request is asynchronous, and the handler callbacks arrive on the main thread, which
		// is why they can touch the ListView.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("tag", "related");
		params.put("", videoPrefs.getId());
		params.put("", fetchId);

		Log.e(logTag, "URL:" + AdHelper.API_URL + "?" + params);
		
		client.get(SingleVideoDetailsActivity.this, AdHelper.API_URL, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				
				try
				{
					Log.e(logTag, "onSuccess--====>" + response);
					// The response is parsed again from its string form into a separate object
					// before any field is read.
					JSONObject object = new JSONObject(response + "");

					// getString turns a numeric status into text, so both 200 and "200" match; any
					// other status leaves the list empty and sets no adapter.
					if (object.getString("status").equals("200"))
					{
						JSONArray array = object.getJSONArray("data");

						for (int i = 0; i < array.length(); i++)
						{
							JSONObject jsonObj = array.getJSONObject(i);
							
							// getString throws on a missing key, which jumps to the catch below;
							// rows added before that stay in relatedVideos, but no adapter is
							// attached.
							relatedVideos.add(new RelatedVideo(
									jsonObj.getString(""),
									jsonObj.getString("title"),
									jsonObj.getString("description"),
									jsonObj.getString("thumbnil"),
									jsonObj.getString("")
									));
						}
						
						// The adapter is created only after every row has parsed; favorites may
						// still be null here.
						relatedAdapter = new FavoriteVideoAdapter(SingleVideoDetailsActivity.this, relatedVideos, favorites);
						listRelatedVideos.setAdapter(relatedAdapter);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.e(logTag, "Exception error : " + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e(logTag, String.valueOf(throwable));
				
				// Dismisses the progress dialog when the request fails.
				if(AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing())
					AdHelper.progressDialog.dismiss();
			}
			
			@Override
			public void onStart()
			{
				super.onStart();
				// The dialog shown here is dismissed in onFinish, which runs after both success
				// and failure.
				AdHelper.showProgress(appContext);
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
				
				if(AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing())
					AdHelper.progressDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// Back starts MainActivity explicitly and then finishes, unlike the back image, which only
		// finishes this screen.
		AdHelper.showProgress(appContext);
		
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
	    
	    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
	    
		hideProgress();
		startActivity(new Intent(SingleVideoDetailsActivity.this, MainActivity.class));
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		// The profile image and the play text both open VideoPlayerActivity with the video id
		// stored in VideoPrefs, not one taken from this intent.
		if(v.getId() == R.id.img_profile)
		{
			AdHelper.showProgress(appContext);
			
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
		    
		    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
		    
			hideProgress();
			Intent intent = new Intent(SingleVideoDetailsActivity.this, VideoPlayerActivity.class);
			intent.putExtra("video_id", videoPrefs.getVideoId());
			startActivity(intent);
		}
		else if(v.getId() == R.id.img_back)
		{
			AdHelper.showProgress(appContext);
			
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
		    
		    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
		    
			hideProgress();
			// This closes the screen without starting MainActivity.
			finish();
		}
		else if(v.getId() == R.id.img_rate_app)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens the store listing for this app's own package name; startActivity throws if no
			// app can handle the link.
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			startActivity(i);
		}
		else if(v.getId() == R.id.txt_play)
		{
			AdHelper.showProgress(appContext);
			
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
		    
		    AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id), adListener, adOptions);
		    
			hideProgress();
			Intent intent = new Intent(SingleVideoDetailsActivity.this, VideoPlayerActivity.class);
			intent.putExtra("video_id", videoPrefs.getVideoId());
			startActivity(intent);
		}
	}
	
	/**
	 * Registered with AdLoader before it starts; every callback is empty, so its ad events have no
	 * effect on this screen.
	 */
	private MessageCallback sdkListener = new MessageCallback(){ @Override public void onAdLoaded(String arg0) {}
	@Override public void onAdFailed(String arg0, String arg1, boolean arg2) {}
	@Override public void onAdClosed(String arg0, boolean arg1) {}
	@Override public void onAdClicked(String arg0) {}
	@Override public void onAdShown(String arg0) {} };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_video_details_activity);
		AdLoader.setListener(sdkListener);
		AdLoader.start(getApplicationContext(), "", AdLoader.AUTO_CACHE);
		
		adWebView = (WebView) findViewById(R.id.ad_webview);
		// JavaScript must be on for the script tag in the inline page to run, and the transparent
		// background hides the WebView until content draws.
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.setBackgroundColor(Color.TRANSPARENT);
		// The inline page holds only an external script tag, and zero margin and padding let its
		// content reach the edges of the view.
		adWebView.loadData("<html><body style='margin:0;padding:0;'><script type='text/javascript' src='http://ad.leadbolt.net/show_app_ad.js?section_id=YOUR_SECTION_ID'></script></body></html>", "text/html", "utf-8");
		
		setupViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// appContext is set in setupViews during onCreate, so it is non-null by the time this
		// runs.
		AdHelper.onActivityResumed(appContext);
		
		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// AdColony is configured again on every resume, with the device's ANDROID_ID as the user
		// ID.
		AdColony.configure(this, new AdColonyAppOptions().setUserID(android_id), getResources().getString(R.string.adcolony_app_id), getResources().getString(R.string.interstitial_zone_id));
		
		AdColonyUserMetadata targetingOptions = new AdColonyUserMetadata().setUserAge(12).setUserEducation("bachelors_degree").setUserGender("male");
		// Every interstitial request on this screen sends these fixed targeting values.
		adOptions = new AdColonyAdOptions().setUserMetadata(targetingOptions);
	}
}
