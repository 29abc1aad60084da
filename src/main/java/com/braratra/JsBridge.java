/*
 * Exposes methods that page JavaScript calls on a BrowserWebView; each posts its work to the UI
 * thread of the Activity that the context must be, then forwards to the WebViewController or the
 * view. decode undoes the same alternating XOR as XorStrings but with keys 35 and 13, counted from
 * the last character, so a string of length 3 uses 35, 13 and 35 reading from the end.
 * resourceLoaded passes the page's load result to setResourceLoaded only when the controller
 * displays on complete. loadUrl either loads inside the view or starts an external activity, the
 * latter at most once per bridge.
 */
package com.braratra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ads.base.BaseStringDecoder;
import com.ads.strings.xor.XorDecoderA;
import com.app.log.Logger;
import com.app.log.StringDecoder;
import com.app.webview.WebViewController;

public class JsBridge {

	public static String decode(String str) {
		char[] chars = new char[str.length()];
		for (int i = str.length() - 1; i >= 0; i--) {
			chars[i] = (char) (str.charAt(i) ^ 35);
			// The index drops twice per pass so the two keys alternate; this break stops an
			// odd-length string from reading index -1.
			if (--i < 0) {
				break;
			}
			chars[i] = (char) (str.charAt(i) ^ 13);
		}
		return new String(chars);
	}

	private BrowserWebView webView;
	private Context context;
	private WebViewController controller;
	private boolean externalOpened = false;

	public JsBridge(Context context, WebViewController controller, WebView webView) {
		this.context = context;
		this.controller = controller;
		// This cast fails with ClassCastException unless the view is a BrowserWebView, whose
		// setResourceLoaded is called later.
		this.webView = (BrowserWebView) webView;
	}

	@JavascriptInterface
	private void resetMedia() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				controller.setVisible(webView, false);
				controller.close(webView, true);
			}
		});
	}

	@JavascriptInterface
	public void close() {
		// Exceptions from resetMedia, such as a context that is not an Activity, are swallowed so
		// the page's close call never fails.
		try {
			resetMedia();
		} catch (Exception ex) {
			// ignore
		}
	}

	@JavascriptInterface
	public void controlMedia(final String action) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				controller.controlMedia(webView, action);
			}
		});
	}

	@JavascriptInterface
	public void loadUrl(final String url, String openExternal) {
		// A null openExternal throws here, before anything is posted to the UI thread.
		final boolean external = openExternal.equals(XorDecoderA.decode(""));
		Logger.logInfoTagged("",
				new StringBuilder().insert(0, StringDecoder.decodeXor(""))
						.append(url).append(XorDecoderA.decode(""))
						.append(external).toString());
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (external) {
					Logger.logInfoTagged(
							"",
							new StringBuilder()
									.insert(0,
											StringDecoder.decodeXor(""))
									.append(url)
									.append(BaseStringDecoder.decode(""))
									.toString());
					// externalOpened lets the external intent start only once for this bridge;
					// later external requests are only logged.
					if (!externalOpened) {
						Logger.logInfoTagged(
								"",
								new StringBuilder().insert(0,
										StringDecoder.decodeXor(""))
										.append(url).toString());
						Intent i = new Intent(BaseStringDecoder.decode(""), Uri.parse(url));
						context.startActivity(i);
						externalOpened = true;
					}
				} else {
					webView.loadUrl(url);
				}
			}
		});
	}

	@JavascriptInterface
	public void log(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Log.d("", message);
			}
		});
	}

	@JavascriptInterface
	public void resourceLoaded(boolean loaded) {
		Logger.logVerbose(
				"",
				new StringBuilder().insert(0, StringDecoder.decodeXor(""))
						.append(loaded).append(XorDecoderA.decode(""))
						.append(controller.isDisplayOnComplete()).toString());

		final boolean ready = loaded;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// The check runs again on the UI thread; when display on complete is off, the
				// signal is dropped and the view keeps its own resource state.
				if (controller.isDisplayOnComplete()) {
					webView.setResourceLoaded(ready);
				}
			}
		});

	}

	@JavascriptInterface
	public void reward() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				controller.reward();
			}
		});
	}

}
