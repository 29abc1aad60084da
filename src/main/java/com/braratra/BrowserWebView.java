package com.braratra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ads.overlay.AdCreative;
import com.ads.overlay.AdLoader;
import com.ads.strings.StringDecoderD;
import com.app.log.Logger;
import com.app.webview.WebViewController;

public class BrowserWebView extends WebView {
	/**
	 * Used to alert user of certain errors that might occur.
	 */
	public static void showToast(Context ctx) {
		Toast.makeText(ctx,
				StringDecoderD.decode(""),
				Toast.LENGTH_SHORT).show();
	}

	private ProgressDialog progressDialog;
	private Context context;
	private WebSettings settings;
	/**
	 * URL of the last finished page; null while on the initial page.
	 */
	private String loadingUrl;
	private boolean keepLoaded = false;
	private boolean visibilityControl = true;
	private WebViewController controller;
	private boolean resourceReady = true;
	private boolean openNative = false;
	/**
	 * Set when the initial page finished before the resource load was
	 * signalled.
	 */
	private boolean resourceWaiting = false;
	private boolean resourceSignaled = false;

	/**
	 * Custom browser view constructor.
	 */
	public BrowserWebView(Context context, WebViewController controller) {
		super(context);

		this.context = context;
		this.controller = controller;
		configure();
	}

	/**
	 * Shows the view and loads the main page.
	 * */
	private void loadMainPage(WebView view) {
		if (visibilityControl) {
			view.setVisibility(VISIBLE);
		}
		controller.show(view);
		controller.onPageLoaded(view);
		view.loadUrl(JsBridge.decode(""));
	}

	/**
	 * This gets called from the constructor, we set up our browser settings
	 * here.
	 */
	private void configure() {
		Logger.logLongDebug("", JsBridge.decode(""));

		loadingUrl = null;

		// Configure our settings
		settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // for opening
																	// windows
		settings.setDomStorageEnabled(true);

		setPadding(0, 0, 0, 0);
		setInitialScale(100);

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			settings.setSupportMultipleWindows(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		// Expose the JavaScript bridge to the page.
		addJavascriptInterface(
				new JsBridge(context, controller, this),
				StringDecoderD.decode(""));

		// Enable plugins
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		// Set the client so that listeners can pick up on events
		// inside WebView (load complete etc)
		setWebViewClient(new PageViewClient(context, controller));

		// Creates pop-up windows on older platform versions
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					return false;
				}
				WebView newWebView = new WebView(view.getContext());
				WebSettings webSettings = newWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				newWebView.setWebChromeClient(this);
				WebViewTransport transport = (WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}
		});
		if (controller.isDisplayOnComplete()) {
			resourceReady = false;
		}
	}

	/**
	 * Handles resources which are unavailable.
	 * */
	private void handleUnavailable(WebView view) {
		if (!controller.isReady()) {
			controller.onLoadFailed(getContext(), "");
			controller.remove(view);
			controller.reportFailure(getContext().getApplicationContext());
		} else {
			showToast(this.getContext());
			controller.remove(view);
		}
	}

	public boolean isOpenNative() {
		return openNative;
	}

	/**
	 * Dismisses the loading dialog before destroying the view.
	 */
	@Override
	public void destroy() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.destroy();
	}

	public void setLoadingURL(String url) {
		loadingUrl = url;
	}

	public void setOpenNative(boolean openNative) {
		this.openNative = openNative;
	}

	/**
	 * Called when initial resource load is finished
	 * */
	public void setResourceLoaded(boolean loadState) {
		this.resourceSignaled = true;
		this.resourceReady = loadState;

		if (resourceWaiting) {
			if (resourceReady) {
				loadMainPage(this);
			} else {
				handleUnavailable(this);
			}
		}
	}

	/**
	 * Used to keep control over when our view is visible or not, so that we can
	 * display it only when something expected has loaded.
	 */
	public void setVisibilityControl(boolean control) {
		visibilityControl = control;
	}

	/**
	 * Handles page loading and sends external links outside the WebView.
	 */
	private class PageViewClient extends WebViewClient {
		private boolean isFirstLoad = true;
		private boolean redirecting = false;
		private boolean errored = false;
		private boolean urlSet = false;
		private boolean externalLaunched = false;

		/**
		 * Messages shown in turn in the loading dialog.
		 */
		private String[] loadingMessages = {
				JsBridge.decode(""),
				AdCreative.xorDecode(""),
				JsBridge.decode(""),
				AdCreative.xorDecode(""), JsBridge.decode("") };

		private int dialogIndex = 0;

		private Context context;

		private WebViewController controller;

		public PageViewClient(Context context, WebViewController controller) {
			this.context = context;
			this.controller = controller;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {

				Logger.logLongDebug(
						"",
						new StringBuilder()
								.insert(0,
										AdCreative.xorDecode(""))
								.append(url).toString());

				// Run this code only if a valid url is being loaded
				if (!url.startsWith(JsBridge.decode(""))
						&& !url.startsWith(AdCreative.xorDecode(""))
						&& !url.startsWith(JsBridge.decode(""))
						&& !url.startsWith(AdCreative.xorDecode(""))
						&& !url.startsWith(JsBridge.decode(""))
						&& !url.contains(AdCreative.xorDecode(""))
						&& !url.startsWith(JsBridge.decode(""))) {

					if (!errored && (!resourceSignaled || resourceReady)) {

						keepLoaded = false;
						controller.setVisible(view, keepLoaded);
						if (!redirecting) { // If we had to redirect we keep
											// the previous isFirstLoad value
							isFirstLoad = true;
						}

						Logger.logLongDebug(
								"",
								new StringBuilder()
										.insert(0,
												AdCreative.xorDecode(""))
										.append(loadingUrl)
										.append(JsBridge.decode(""))
										.append(isFirstLoad)
										.append(AdCreative.xorDecode(""))
										.append(redirecting).toString());

						// If no landing url we are on the initial page, load
						// our HTML, otherwise open intent
						if (loadingUrl == null) {
							view.setBackgroundColor(Color.TRANSPARENT);
							if (isFirstLoad && !redirecting) {
								if (controller.isDisplayOnComplete()) {
									if (resourceSignaled) {
										if (resourceReady) {
											loadMainPage(view);
										}
									} else {
										// Resource is not ready yet
										resourceWaiting = true;
									}
								} else {
									loadMainPage(view);
								}
								return;
							} else {

								// Sometimes we have to redirect, so it is
								// possible to have an isFirstLoad at this point
								// in time, reset again anyway
								redirecting = false;
							}
						} else {
							if (isFirstLoad && !redirecting) {

								// Hide our loading screen
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

								// Redirect to external Activity
								if (!externalLaunched) {
									Logger.logInfoTagged(
											"",
											new StringBuilder()
													.insert(0,
															JsBridge.decode(""))
													.append(url).toString());

									Intent i = new Intent(AdCreative.xorDecode(""), Uri.parse(url));

									context.startActivity(i);

									externalLaunched = true;
									urlSet = false;
									controller.close(view, false);
									return;
								}
							} else {
								redirecting = false;
							}
						}

						loadingUrl = url;

						if (view != null) {
							view.requestFocus();
						}
					} else {
						handleUnavailable(view);
					}
				}
			} catch (Exception ex) {
				Logger.logException("", ex);
			}
		}

		/**
		 * Shows the loading dialog while an external url loads, since the
		 * WebView itself is blank at this point.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				Logger.logLongDebug(
						"",
						new StringBuilder().insert(0, JsBridge.decode(""))
								.append(url).toString());

				isFirstLoad = false;

				if (visibilityControl) {
					setVisibility(GONE);
				}
				controller.hide(view);

				Logger.logLongDebug(
						"",
						new StringBuilder()
								.insert(0, AdCreative.xorDecode(""))
								.append(url).toString());
				if (!errored && loadingUrl != null) {
					controller.setVisible(view, keepLoaded);

					if (url.contains("")) {
						Logger.logLongDebug("",
								JsBridge.decode(""));

						controller.close(view, true);

					} else {
						if (!urlSet) {
							urlSet = true;
							controller.onAdClick(view, url);
						}
						Logger.logLongDebug("",
								AdCreative.xorDecode(""));
						if (progressDialog == null || !progressDialog.isShowing()) {
							if (dialogIndex >= loadingMessages.length) {
								dialogIndex = 0;
							}
							String message = loadingMessages[dialogIndex];
							progressDialog = ProgressDialog.show(context, "",
									message, true);
							dialogIndex++;

							progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									dialog.dismiss();
									return true;
								}
							});
						}
						if (!url.startsWith(JsBridge.decode(""))
								&& !url.startsWith(AdCreative.xorDecode(""))
								&& !url.startsWith(JsBridge.decode(""))
								&& !url.startsWith(AdCreative.xorDecode(""))
								&& !url.startsWith(JsBridge.decode(""))) {
							if (url.contains(AdCreative.xorDecode(""))) {
								view.stopLoading();
							}
						} else {
							view.stopLoading();
						}
					}
				}
			} catch (Exception ex) {
				Logger.logException("", ex);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.logLongDebug(
					"",
					new StringBuilder().insert(0, JsBridge.decode(""))
							.append(errorCode).append(AdCreative.xorDecode(""))
							.append(description).append(JsBridge.decode(""))
							.append(failingUrl).toString());

			// An unsupported scheme is not treated as a failure
			if (errorCode != ERROR_UNSUPPORTED_SCHEME) {

				if (visibilityControl) {
					setVisibility(GONE);
				}

				Logger.logLongDebug(
						"",
						new StringBuilder()
								.insert(0, AdCreative.xorDecode(""))
								.append(errorCode)
								.append(JsBridge.decode(""))
								.append(description)
								.append(AdCreative.xorDecode(""))
								.append(failingUrl).toString());

				errored = true;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.logInfoTagged(
					"",
					new StringBuilder().insert(0, JsBridge.decode(""))
							.append(url).toString());

			// Load other URLs directly in WebView, without the bridge, which is
			// only for the ad's own page
			if (!((BrowserWebView) view).isOpenNative()
					&& !url.startsWith(AdCreative.xorDecode(""))
					&& !url.startsWith(JsBridge.decode(""))
					&& !url.startsWith(AdCreative.xorDecode(""))
					&& !url.startsWith(JsBridge.decode(""))
					&& !url.startsWith(AdCreative.xorDecode(""))
					&& !url.contains(JsBridge.decode(""))
					&& !url.startsWith(AdCreative.xorDecode(""))) {

				if (!isFirstLoad) {
					redirecting = true;
				}
				isFirstLoad = false;
				errored = false;
				view.removeJavascriptInterface(StringDecoderD.decode(""));
				view.loadUrl(url);
				return true;
			}

			// Stop loading the URL being processed by WebViews default handler
			view.stopLoading();

			// Hide the loading dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			controller.onAdClick(view, url);

			// Open the URL outside the WebView
			AdLoader.openUrl(getContext(), url);

			controller.close(view, false);

			return true; // Do not allow the WebView to open the url anymore
		}

	}

}
