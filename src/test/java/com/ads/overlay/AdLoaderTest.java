/*
 * Runs AdLoader end to end against the test ad server, with a session pointing the server setting
 * at a named creative. The tests check three things. Resources get extracted and their hash
 * stored. Resuming an activity opens a ready ad only once. A video creative's media gets written
 * to the cache. The setting is cleared after every test, so each test begins without a session
 * unless it sets one.
 */
package com.ads.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylerio.bhojpuri.videos1.MainActivity;
import com.sylerio.bhojpuri.videos1.Servers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

	final Application app = RuntimeEnvironment.getApplication();

	static void session(String creative) {
		// AdLoader.start reads this property, so the creative name at the end of the path picks
		// what the server returns.
		System.setProperty(AdLoader.SERVER_SETTING, Servers.adServer.baseUrl() + "/creative/" + creative);
	}

	@After
	public void noSession() {
		System.clearProperty(AdLoader.SERVER_SETTING);
	}

	/**
	 * Gives null for a file that cannot be read, so a comparison with it simply fails.
	 */
	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void theSessionFetchesTheCreativeAndExtractsItsResources() throws Exception {
		session("html");
		AdLoader.start(app, "", AdLoader.AUTO_CACHE);
		File page = new File(FileCache.getDirPath(), "ad.html");
		// The download and the extraction run on background threads, so the page's existence is
		// awaited.
		assertTrue(Servers.await(page::exists));
		assertEquals("<html><body>Bhojpuri Songs app</body></html>", read(page));
		// hasChanged being false shows the hash was stored, which AdLoader does only after a
		// successful extraction.
		assertFalse(FileCache.hasChanged(app, Servers.adServer.baseUrl() + "/resources.zip"));
	}

	@Test
	public void aResumedActivityOpensTheReadyAdOnce() throws Exception {
		session("html");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		int[] opened = {0};
		// Each call pauses and resumes the activity, then counts and drains every
		// OrientationActivity started since the previous call.
		BooleanSupplier resumedAndOpened = () -> {
			main.pause().resume();
			while (Servers.nextStarted(OrientationActivity.class) != null) {
				opened[0]++;
			}
			return opened[0] > 0;
		};
		assertTrue(Servers.await(resumedAndOpened));
		// Three more resumes after the first opening must add nothing, since show cleared ready
		// when it opened the ad.
		for (int i = 0; i < 3; i++) {
			resumedAndOpened.getAsBoolean();
		}
		assertEquals(1, opened[0]);
	}

	@Test
	public void aVideoCreativesMediaLandsInTheCache() throws Exception {
		session("video");
		AdLoader.start(app, "", AdLoader.AUTO_CACHE);
		File cache = new File(FileCache.getDirPath());
		assertTrue(Servers.await(() -> {
			// Files are matched by content rather than name, since FileCache chooses the entry's
			// name.
			for (File file : cache.listFiles()) {
				if ("ad media of the video creative".equals(read(file))) {
					return true;
				}
			}
			return false;
		}));
	}
}
