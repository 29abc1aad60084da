/*
 * Robolectric test of an HTML interstitial built from the shared test creative with its video part
 * removed. The ad should open an OrientationActivity whose web view blocks universal access from
 * file URLs. A close call through the page's JavaScript bridge should then finish the activity and
 * ping the close tracking URL on the test ad server. One helper polls the server's request log,
 * and the other searches a view tree for the web view.
 */
package com.ads.overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.webview.StateCallback;
import com.braratra.BrowserWebView;
import com.braratra.JsBridge;
import com.sylerio.bhojpuri.videos1.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

	// waits up to five seconds for the ad server to have been sent the path
	static void assertReceived(String path) throws InterruptedException {
		// Checks the log before each 100 ms sleep and stops as soon as the path appears; the final
		// assert lists the requests that did arrive, so a miss shows what was seen.
		for (int i = 0; i < 50 && !Servers.adServer.requests().contains(path); i++) {
			Thread.sleep(100);
		}
		assertTrue(path + " in " + Servers.adServer.requests(), Servers.adServer.requests().contains(path));
	}

	static BrowserWebView findWebView(View view) {
		// Depth-first search: it returns the first BrowserWebView in child order, or null when the
		// tree has none.
		if (view instanceof BrowserWebView) {
			return (BrowserWebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BrowserWebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aJsBridgeCloseOnAnOpenedInterstitialPingsItsCloseTrackingAndClosesTheActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileCache.initCacheDir(app);
		JSONObject json = new JSONObject(AdCreativeTest.CREATIVE);
		// Without the video part the creative has no media, the kind that AdLoader hands to
		// InterstitialAd.
		json.remove("video");
		// Replaces the close tracking list with a URL on the local test server, so the ping can be
		// observed there.
		json.put("closeTrackingUrls", new org.json.JSONArray().put(Servers.adServer.baseUrl() + "/track/bridge-close"));
		// The callback does nothing, since the test checks the activity and the server rather than
		// state reports.
		InterstitialAd ad = new InterstitialAd(app, new StateCallback() {
			@Override
			public void onEvent(String eventName, boolean status, boolean extraInfo) {
			}

			@Override
			public void onStateChanged(boolean newState) {
			}
		});
		ad.initAd(app, "placement", AdCreative.fromJson(json));
		// initAd starts the activity through the application; the test takes that intent from the
		// shadow and builds the activity from it itself.
		Intent intent = shadowOf(app).getNextStartedActivity();
		OrientationActivity activity = Robolectric.buildActivity(OrientationActivity.class, intent).setup().get();
		BrowserWebView webView = findWebView(activity.getWindow().getDecorView());
		assertNotNull(webView);
		// pages from file URLs keep to their own origin
		assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());

		((JsBridge) shadowOf(webView).getJavascriptInterface("")).close();
		// Idling the main looper runs any work the bridge call queued on the main thread before
		// the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The close ping reaches the server separately, so the test waits for it rather than
		// asserting it at once.
		assertReceived("/track/bridge-close");
	}
}
