package com.sylerio.bhojpuri.videos1;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ads.overlay.AdLoader;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the real MainActivity with Robolectric as its host, against the stand-in servers on
 * loopback; prints what the main screen shows and writes a screenshot to target/main-screen.png.
 * Not part of the test run: mvn -B test -Dtest=StartMainScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainScreen {

	@Test
	public void start() throws Exception {
		// Set before building, so the setting is in place for whatever the activity loads during
		// setup.
		System.setProperty(AdLoader.SERVER_SETTING, Servers.adServer.baseUrl() + "/creative/html");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> apps = activity.findViewById(R.id.list_all_apps);
		Servers.await(() -> apps.getAdapter() != null);
		// await returns as soon as the apps list is ready, so these twenty 100 ms rounds, two
		// seconds in all, let later answers such as images arrive and be posted.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Title: " + activity.getActionBar().getTitle());
		// The three arrays run in parallel: index i pairs a section layout, the list inside it and
		// the name printed.
		int[] sections = {R.id.lay_main_lists, R.id.lay_favorite_list, R.id.lay_grid_ads};
		int[] lists = {R.id.list_comedy_1, R.id.list_favorite_videos, R.id.list_all_apps};
		String[] names = {"Videos", "Favorites", "All Apps"};
		for (int i = 0; i < sections.length; i++) {
			if (activity.findViewById(sections[i]).getVisibility() == View.VISIBLE) {
				System.out.println("Visible tab: " + names[i]);
				AdapterView<?> list = activity.findViewById(lists[i]);
				// The adapter check sits in the loop condition, so a visible section whose list
				// has no adapter yet prints no rows.
				for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
					Object item = list.getAdapter().getItem(row);
					// Any row that is not a VideoItem is cast to RelatedVideo, so a list holding
					// anything else throws ClassCastException here.
					System.out.println("  " + (item instanceof VideoItem ? ((VideoItem) item).getTitle() : ((RelatedVideo) item).getTitle()));
				}
			}
		}
		TextView empty = activity.findViewById(R.id.txt_no_items);
		if (empty.getVisibility() == View.VISIBLE) {
			System.out.println("Message: " + empty.getText());
		}
		View screen = activity.getWindow().getDecorView();
		// The size is the decor view's laid-out width and height; NATIVE graphics mode makes draw
		// put real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a missing target directory gives
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/main-screen.png");
	}
}
