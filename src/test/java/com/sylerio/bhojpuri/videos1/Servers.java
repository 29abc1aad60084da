package com.sylerio.bhojpuri.videos1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import server.AdServer;
import server.VideoApiServer;

// The stand-in servers, started once on loopback, with the app's settings pointed at them
public class Servers {

	public static final VideoApiServer videoApi;
	public static final AdServer adServer;

	static {
		// A server that cannot start fails class initialization, so every test that touches
		// Servers errors from then on.
		try {
			videoApi = new VideoApiServer();
			adServer = new AdServer();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Only the video server is pointed to here; StartMainScreen sets the ad server's address
		// itself.
		System.setProperty("video.api.base", videoApi.baseUrl());
	}

	// runs the main looper until the condition holds, for up to five seconds: the HTTP client, the downloads
	// and the ad's pings answer from their own threads
	public static boolean await(BooleanSupplier condition) {
		// 50 rounds of 100 ms give the five seconds; a condition already true returns at once
		// without idling the looper.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	// the next started activity's intent that matches, passing over others (an ad's, say)
	public static Intent nextStarted(Predicate<Intent> matches) {
		Intent intent;
		do {
			// Taking an intent removes it, so skipped ones are lost to later calls; null once none
			// are left.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !matches.test(intent));
		return intent;
	}

	public static Intent nextStarted(Class<?> activity) {
		return nextStarted(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()));
	}
}
