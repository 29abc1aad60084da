package com.sylerio.bhojpuri.videos1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ads.overlay.AdLoader;

/**
 * Helpers shared by the screens: the loading dialog, the video API's address, the player's key,
 * the back key and the ad shown when a screen resumes.
 */
public class AdHelper
{
	/**
	 * Holds the last dialog shown. A second showProgress replaces the reference without dismissing
	 * the first.
	 */
	public static ProgressDialog progressDialog;

	// The setting "video.api.base" points the app at another server
	public static final String API_BASE = System.getProperty("video.api.base", "https://api.videoapps.example/android_app");
	/**
	 * Both addresses are fixed when the class loads. Setting video.api.base later changes neither.
	 */
	public static final String API_URL = API_BASE + "/api.php";

	public static final String DEVELOPER_KEY = "developer_key";

	public static void showProgress(Context context)
	{
		// Needs an activity context to show. Back and outside touches cannot cancel it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The context must be an Activity, or the cast fails.
	 */
	public static void handleBackPressed(Context context)
	{
		((Activity) context).finish();
	}

	public static void onActivityResumed(Context context)
	{
		// Opens the ad that the current session made ready, if there is one.
		AdLoader.showAd(context);
	}
}
