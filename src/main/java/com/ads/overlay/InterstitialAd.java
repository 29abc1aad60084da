/*
 * Shows an HTML ad in a WebView laid over an activity, optionally above a tinted full-screen
 * backdrop. initAd stores the creative and launches OrientationActivity, and init, given that
 * activity, builds the web view, copies size, position and tracking lists from the creative into
 * static fields, and starts loading the HTML, which also attaches the views through buildLayout.
 * onPageLoaded marks the ad loaded and fires impression tracking, and show makes the views
 * visible. close and remove send close tracking, tear the views down on the UI thread, delete the
 * cached file and close the hosting activity. Most of these fields are static, so every instance
 * shares them and the latest init overwrites them.
 */
package com.ads.overlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alvilin.XorStrings;
import com.app.webview.MessageCallback;
import com.app.webview.StateCallback;
import com.app.log.DeviceInfo;
import com.app.log.Logger;
import com.ads.strings.StringDecoderD;
import com.braratra.BrowserWebView;

import java.io.File;
import java.util.ArrayList;

public class InterstitialAd extends BaseAdController {
	/**
	 * Shared by all instances and set to null by removeWebView, which is why later uses check it
	 * or sit inside try blocks.
	 */
	private static BrowserWebView webView;
	private static ViewGroup parentView;
	private RelativeLayout rootLayout;
	private static ArrayList<String> pendingUrls;
	private View backdrop = null;
	private static ArrayList<String> clickTrackingUrls;
	private static boolean showBackdrop = true;
	/**
	 * Opacity from 0 to 1, scaled to 0–255 in buildLayout; for example 0.5 gives (int) 127.5 =
	 * 127.
	 */
	private static float backdropAlpha = 0.5f;
	private static int fullscreenMode;
	private static int marginLeft, marginTop;
	private static int adHeight, adWidth, screenHeight, screenWidth;
	private boolean opened;
	/**
	 * finished turns true in onPageLoaded and false again in dismiss, so isFinished reports a
	 * loaded page that has not been closed.
	 */
	private static boolean finished = false, closed = false,failed=false;
	private static String adHtml = "";

	private StateCallback callback;

	/**
	 * The callback gets onStateChanged(true) when HTML starts loading and onStateChanged(false) on
	 * removal.
	 */
	public InterstitialAd(Context context, StateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Must run on the UI thread, which dismiss arranges; it destroys and nulls the shared web view
	 * before detaching the root layout, whose failure is only logged.
	 */
	private void removeWebView(final View view) {
		view.setVisibility(View.GONE);

		rootLayout.removeView(webView);
		webView.destroy();
		webView = null;
		removeBackdrop();
		try {
			((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
		} catch (final Exception e1) {
			Logger.logErrorTagged("", new StringBuilder()
							.insert(0, StringDecoderD.decode("")).append(e1.getMessage())
					.toString());
		}
	}

	/**
	 * A null html returns before the callback or layout is touched, so nothing appears; a
	 * non-empty pendingKey is loaded as a URL in place of the HTML, and otherwise the HTML gets a
	 * base URL built from the cache path and the ad id.
	 */
	private void loadContent(String html) {
		final String baseUrl = new StringBuilder().insert(0, StringDecoderD.decode("")).append(FileCache.getCachePath()).append(
				XorStrings.decode("")).append(adId).append(StringDecoderD.decode("")).toString();
		if (html == null) {
			Logger.logLongDebug("", XorStrings.decode(""));
			return;
		} else {
			callback.onStateChanged(true);
			Logger.logLongDebug("", new StringBuilder().insert(0, StringDecoderD.decode(""))
							.append(html).toString());
		}
		webView.setLoadingURL(null);
		if (pendingKey != null && !"".equals(pendingKey)) {
			webView.loadUrl(pendingKey);
		} else {
			webView.loadDataWithBaseURL(baseUrl, html, XorStrings.decode(""), StringDecoderD.decode(""), null);
		}
		// Layout is built after loading starts, so the page loads while the views are being
		// attached.
		buildLayout();
	}

	private void buildLayout() {
		Logger.logLongDebug("", XorStrings.decode(""));
		if (rootLayout == null) {
			Logger.logLongDebug("", StringDecoderD.decode(""));
			rootLayout = new RelativeLayout(activity);
		}

		Logger.logLongDebug("", new StringBuilder().insert(0, XorStrings.decode(""))
				.append(screenWidth).append(StringDecoderD.decode("")).append(screenHeight)
				.toString());
		try {
			if (showBackdrop) {
				Logger.logLongDebug("", XorStrings.decode(""));
				backdrop = new View(activity);
				backdrop.setMinimumHeight(-1);
				backdrop.setMinimumWidth(-1);
				backdrop.setBackgroundColor(Color.BLACK);
				backdrop.getBackground().setAlpha((int) (backdropAlpha * 255));
				// Stays invisible until show, so a page still loading is not covered by a visible
				// mask.
				backdrop.setVisibility(View.INVISIBLE);
				// Swallows clicks so they do not reach the views below the backdrop
				backdrop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				// Sized to the screen dimensions captured in init rather than matching the parent.
				final ViewGroup.MarginLayoutParams bgScaled = new ViewGroup.MarginLayoutParams(screenWidth,
						screenHeight);
				bgScaled.setMargins(0, 0, 0, 0);
				final RelativeLayout.LayoutParams bg = new RelativeLayout.LayoutParams(bgScaled);
				rootLayout.addView(backdrop, bg);
				Logger.logLongDebug("", StringDecoderD.decode(""));
			}
		} catch (Exception e) {
			Logger.logErrorTagged("", e.getMessage());
		}
		if (webView != null) {
			Logger.logLongDebug("", XorStrings.decode(""));
			// A view may have only one parent, so it is detached first; addView would throw
			// otherwise.
			parentView = (ViewGroup) webView.getParent();
			if (parentView == null) {
				Logger.logLongDebug("", StringDecoderD.decode(""));
			} else {
				parentView.removeView(webView);
			}
			final ViewGroup.MarginLayoutParams scaled = new ViewGroup.MarginLayoutParams(adWidth,
					adHeight);
			// These position margins are replaced right away by the centred margins from
			// adjustLayout below.
			scaled.setMargins(marginLeft, marginTop, 0, 0);

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaled);
			rootLayout.addView(webView, params);
			Logger.logLongDebug("", XorStrings.decode(""));
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.requestFocus();
		}

		adjustLayout(activity.getResources().getConfiguration().orientation);
		final RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// If attaching fails, the layout is detached from whatever parent it has and attached once
		// more; a second failure is not caught.
		try {
			activity.addContentView(rootLayout, rootParams);
		} catch (Exception e) {
			Logger.logLongDebug("",StringDecoderD.decode(""));
			try {
				((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
			} catch (Exception e1) {				
				Logger.logException("", e1);
				Logger.logErrorTagged("",
						new StringBuilder()
								.insert(0, XorStrings.decode("")).append(e1.getMessage())
								.toString());
			}
			activity.addContentView(rootLayout, rootParams);
		}
		Logger.logLongDebug("", StringDecoderD.decode(""));
	}

	private void dismiss() {
		try {
			webView.setLoadingURL(null);
			webView.stopLoading();
		} catch (Exception e) {

		}
		Logger.logInfoTagged("", StringDecoderD.decode(""));
		// Resetting finished and failed here means a closed ad no longer reports itself finished.
		closed = true;
		finished = false;
		failed = false;
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						removeWebView(webView);

					}
				}
			});
		} catch (Exception e) {
			Logger.logErrorTagged("",
					new StringBuilder()
							.insert(0, XorStrings.decode(""))
							.append(e.getMessage()).toString());
		}

	}

	public boolean isFinished() {
		return finished;
	}

	private void removeBackdrop() {
		Logger.logLongDebug("", XorStrings.decode(""));
		try {
			rootLayout.removeView(backdrop);
			backdrop = null;
		} catch (Exception e) {
			Logger.logErrorTagged("",
					new StringBuilder().insert(0, StringDecoderD.decode(""))
							.append(e.getMessage()).toString());
		}
	}

	/**
	 * Centres the ad with margin = (screen − size) / 2 and swaps width and height when the ad's
	 * shape fights the orientation; since && binds tighter than ||, the landscape test applies
	 * whatever fullscreenMode is. Example: portrait 1080×1920, mode 0, ad 1000×600 gives a
	 * 600×1000 box at margins 240 and 460. An ad larger than the screen gets negative margins.
	 */
	public void adjustLayout(int orientation) {
		Logger.logLongDebug("", StringDecoderD.decode(""));
		// Uses the raw screen size here, while init and the backdrop in buildLayout use display
		// metrics.
		int[] screenSize = DeviceInfo.getRawScreenSize(activity);
		final int screenWidth = screenSize[0];
		final int screenHeight = screenSize[1];

		if (webView != null) {
			// Swap width and height when the ad's shape does not match the screen orientation
			if ((fullscreenMode == 0	&& orientation == Configuration.ORIENTATION_PORTRAIT && adWidth > adHeight)
					|| orientation == Configuration.ORIENTATION_LANDSCAPE
					&& adWidth < adHeight) {
				final ViewGroup.MarginLayoutParams scaled = new ViewGroup.MarginLayoutParams(
						adHeight, adWidth);
				scaled.setMargins((screenWidth - adHeight) / 2,
						(screenHeight - adWidth) / 2, 0, 0);

				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						scaled);
				rootLayout.updateViewLayout(webView, params);
			} else {
				final ViewGroup.MarginLayoutParams scaled = new ViewGroup.MarginLayoutParams(
						adWidth, adHeight);
				scaled.setMargins((screenWidth - adWidth) / 2,
						(screenHeight - adHeight) / 2, 0, 0);

				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						scaled);
				rootLayout.updateViewLayout(webView, params);

			}
		}
		// Resizes the backdrop to the raw screen size so it still covers the screen after
		// rotation.
		if (showBackdrop) {
			final ViewGroup.MarginLayoutParams bgScaled = new ViewGroup.MarginLayoutParams(
					screenWidth, screenHeight);
			bgScaled.setMargins(0, 0, 0, 0);
			final RelativeLayout.LayoutParams paramsBg = new RelativeLayout.LayoutParams(
					bgScaled);
			rootLayout.updateViewLayout(backdrop, paramsBg);
		}
	}

	/**
	 * Clears the shown, loaded and dismissed flags before the new creative is stored; opened turns
	 * true only if the activity started, and remove relies on it to decide whether to close that
	 * activity.
	 */
	@Override
	public void initAd(Context context, String id, AdCreative config) {
		shown = false;
		loaded = false;
		dismissed = false;
		if (silent) {
			Logger.logLongDebug("",
					StringDecoderD.decode(""));
		}
		this.config = config;
		opened = false;
		adId = id;
		if (showBackdrop) {
		}
		try {
			OrientationActivity.start(context, this, config);
			opened = true;
		} catch (ActivityNotFoundException e) {
			Logger.logError(XorStrings.decode(""));
		}
	}

	@Override
	public void hide(WebView view) {
		try {
			webView.setVisibility(View.GONE);
			rootLayout.setVisibility(View.GONE);
		} catch (Exception e) {

		}

	}

	@Override
	public void onAdClick(final WebView view, final String url) {
		Logger.logLongDebug("", new StringBuilder().insert(0, XorStrings.decode(""))
				.append(url).toString());
		if (view == webView) {
			startTimeout(listener, adId, url);
			startMonitorService();
		}
		Logger.logLongDebug("", new StringBuilder()
				.insert(0, StringDecoderD.decode("")).append(clickTrackingUrls)
				.toString());
		if (clickTrackingUrls != null && clickTrackingUrls.size() > 0) {
			for (int i = 0; i < clickTrackingUrls.size(); i++) {
				try {
					Logger.logLongDebug("",
							new StringBuilder().insert(0, XorStrings.decode(""))
									.append(clickTrackingUrls.get(i)).toString());
					sendTracking(clickTrackingUrls.get(i));
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void close(WebView view, boolean trackClose) {
		Logger.logLongDebug("", XorStrings.decode(""));
		if (trackClose) {
			ArrayList<String> closeTrackingUrls = config
					.getCloseTrackingUrls();
			Logger.logLongDebug("",
					new StringBuilder().insert(0, StringDecoderD.decode(""))
							.append(closeTrackingUrls).toString());
			if (closeTrackingUrls != null && closeTrackingUrls.size() > 0) {
				for (int i = 0; i < closeTrackingUrls.size(); i++) {
					try {
						Logger.logLongDebug("",
								new StringBuilder().insert(0,
										XorStrings.decode(""))
										.append(closeTrackingUrls.get(i))
										.toString());
						sendTracking(closeTrackingUrls.get(i));
					} catch (Exception e) {
					}
				}
			}
		}
		remove(webView);
	}

	@Override
	public void loadAd(MessageCallback listener) {
		// Stored statically, so the latest loadAd call decides which listener every instance
		// reports to.
		InterstitialAd.listener = listener;
	}

	@Override
	public boolean isReady() {
		return loaded;
	}
	/**
	 * Reads config, so initAd must have run first; a null activity keeps the previously stored
	 * one, and the result is always true.
	 */
	public boolean init(Activity activity) {
		Logger.logLongDebug("", StringDecoderD.decode(""));
		if (activity != null)
			this.activity = (OrientationActivity) activity;
		handler = new Handler();
		webView = new BrowserWebView(this.activity, this);
		webView.setOpenNative(config.isClickOpenNative());
		Logger.logLongDebug("", XorStrings.decode(""));
		final DisplayMetrics displayMetrics = this.activity
				.getApplicationContext().getResources().getDisplayMetrics();

		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;

		adHeight = config.getHeight();
		adWidth = config.getWidth();
		fullscreenMode = config.getOrientation();
		marginLeft = config.getPositionX();
		marginTop = config.getPositionY();
		// Close tracking is copied here too, but close reads its list straight from config.
		pendingUrls = config.getCloseTrackingUrls();
		clickTrackingUrls = config.getClickTrackingUrls();
		showBackdrop = config.isFullScreen();
		backdropAlpha = config.getMaskAlpha();
			
		adHtml = config.getHtml();
		loadContent(adHtml);
		return true;
	}
	/**
	 * Impression URLs are sent each time a page finishes loading, then the cached file for this ad
	 * is deleted.
	 */
	@Override
	public void onPageLoaded(WebView view) {
		loaded = true;
		finished=true;
		callback.onEvent("", enabled, false);			
		if(config.getImpressionUrls()!=null&&config.getImpressionUrls().size()>0){
			for(String url:config.getImpressionUrls()){
				sendTracking(url);
			}
		}
		recordLoaded(listener, adId);
		deleteCacheEntry();
	
	}

	@Override
	public void controlMedia(WebView view, String command) {
	}

	@Override
	public void setVisible(WebView view, boolean visible) {
	}

	@Override
	public void remove(WebView view) {
		Logger.logInfoTagged("", XorStrings.decode(""));
		closed=true;
		dismiss();
		deleteCacheEntry();
		callback.onStateChanged(false);	
		if (opened && activity != null) {
			activity.close();
		}

		if (loaded)
			closeAd(listener, adId);
	}

	@Override
	public boolean isDisplayOnComplete() {
		return config.isDisplayOnComplete();
	}

	@Override
	public void closeSilently() {
		if (!silent) {			
			silent = true;
			close(webView, false);		
		}

	}

	@Override
	public void show(WebView view) {
		try {
			if (showBackdrop && backdrop != null) {
				backdrop.setVisibility(View.VISIBLE);
			}
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
			rootLayout.setVisibility(View.VISIBLE);
			addCloseButton(config.getClosePosition(), webView, rootLayout);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean deleteCacheEntry() {
		boolean deleted = false;
		try {

			Logger.logVerbose("", StringDecoderD.decode("") + adId);
			File file = FileCache.buildEntryFile(adId, config, "");
			Logger.logVerbose("", XorStrings.decode("") + file.getAbsolutePath());
			deleted = FileCache.deleteFile(file);
			return deleted;
		} catch (Exception e) {
			Logger.logException("", e);
		}
		return deleted;
	}

}
