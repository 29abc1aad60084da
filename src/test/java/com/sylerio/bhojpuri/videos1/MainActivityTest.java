/*
 * Robolectric tests of the main screen against the fake video API. They cover paging of the video
 * list and favourites toggled by the heart and shown on their tab. They also cover the apps grid,
 * the rate and share menu, the offline error dialog, the back key, and device registration once a
 * Firebase token exists. start builds the activity and waits until both lists have adapters. tab
 * and tapHeart click and then idle the main looper, so the screen reflects the click before any
 * assertion.
 */
package com.sylerio.bhojpuri.videos1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		Servers.videoApi.baseUrl();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView videos = activity.findViewById(R.id.list_comedy_1);
		GridView apps = activity.findViewById(R.id.list_all_apps);
		// The wait's result is not checked, so a timeout shows up later as a failing assert in the
		// test itself.
		Servers.await(() -> videos.getAdapter() != null && apps.getAdapter() != null);
		return activity;
	}

	// taps a tab of the bottom navigation and lays the screen out again
	static void tab(MainActivity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapHeart(ListView list, int row) {
		list.getChildAt(row).findViewById(R.id.img_favorite).performClick();
		// Idling the looper runs the work the click queued, so the icon and the favourites reflect
		// the tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheFirstPage() {
		MainActivity activity = start();
		tab(activity, 0);
		ListView list = activity.findViewById(R.id.list_comedy_1);
		// The first page holds 15 videos, the count a second page later doubles.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("Holi Geet 1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		// This tab shows no grid ad.
		assertEquals(View.GONE, activity.findViewById(R.id.lay_grid_ads).getVisibility());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		MainActivity activity = start();
		tab(activity, 0);
		ListView list = activity.findViewById(R.id.list_comedy_1);
		// the first scroll event at the end arms paging, the next one loads
		for (int row = 13; row < 15; row++) {
			// Selecting row 13 and then row 14, the last of the 15, gives the two scroll events at
			// the end that paging needs.
			list.setSelection(row);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The second page fills rows 15 to 29, so row 20 must hold one of its titles.
		Servers.await(() -> list.getAdapter().getCount() == 30);
		assertEquals(30, list.getAdapter().getCount());
		assertEquals("Chaita Songs 2", ((RelatedVideo) list.getAdapter().getItem(20)).getTitle());
	}

	@Test
	public void heartTogglesAFavouriteAndTheFavoritesTabShowsIt() {
		MainActivity activity = start();
		tab(activity, 0);
		ListView list = activity.findViewById(R.id.list_comedy_1);
		// Row 1 is hearted, and it must then be the only entry on the favourites tab.
		tapHeart(list, 1);
		ImageViewAssert.hasImage(list.getChildAt(1).findViewById(R.id.img_favorite), R.drawable.ic_favorite_red);

		tab(activity, 1);
		// The tapped tab must be marked selected in the bottom navigation.
		assertTrue(((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(1).isSelected());
		ListView favorites = activity.findViewById(R.id.list_favorite_videos);
		assertEquals(1, favorites.getAdapter().getCount());
		assertEquals("Chhath Puja Songs 1", ((RelatedVideo) favorites.getAdapter().getItem(0)).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_no_items).getVisibility());

		// Tapping the same heart again removes the favourite, so the empty-list message returns on
		// the favourites tab.
		tab(activity, 0);
		tapHeart(list, 1);
		ImageViewAssert.hasImage(list.getChildAt(1).findViewById(R.id.img_favorite), R.drawable.ic_favorite_white_24dp);
		tab(activity, 1);
		TextView empty = activity.findViewById(R.id.txt_no_items);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No Favorites Videos", empty.getText().toString());
	}

	@Test
	public void appsGridLeavesOutInstalledAppsAndOpensTheTappedOnesLink() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.bhojpuri.comedy";
		// The shadow package manager registers this package as installed, so the grid must leave
		// it out.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		MainActivity activity = start();
		assertEquals("All Apps", activity.getActionBar().getTitle().toString());
		GridView grid = activity.findViewById(R.id.list_all_apps);
		// the app itself and the installed one are left out
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Chhath Puja Geet", ((VideoItem) grid.getAdapter().getItem(1)).getTitle());

		// Tapping an app must open its store page, with that app's package in the link.
		grid.getChildAt(1).performClick();
		Intent open = Servers.nextStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
		assertEquals("https://play.google.com/store/apps/details?id=com.example.chhath.geet", open.getDataString());
	}

	@Test
	public void optionsMenuRatesAndSharesTheApp() {
		MainActivity activity = start();
		// Rate must open the store page of this app's own package.
		shadowOf(activity).clickMenuItem(R.id.rate_app);
		Intent rate = Servers.nextStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
		assertEquals("https://play.google.com/store/apps/details?id=com.sylerio.bhojpuri.videos1", rate.getDataString());

		// Share arrives wrapped in a chooser; the SEND intent sits in its EXTRA_INTENT extra, and
		// its text must end with the store link.
		shadowOf(activity).clickMenuItem(R.id.share_app);
		Intent chooser = Servers.nextStarted(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.sylerio.bhojpuri.videos1"));
	}

	@Test
	public void withoutNetworkTheConnectionErrorDialogShows() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow connectivity manager now reports no active network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		Dialog error = null;
		// Dialogs are matched by title, since other dialogs may be shown too; if several match,
		// the last one wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("Connection Error!!!".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				error = dialog;
			}
		}
		assertNotNull(error);
		assertTrue(error.isShowing());
	}

	@Test
	public void backKeyClosesTheMainScreen() {
		MainActivity activity = start();
		// Back must finish the main screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutATokenTheInstanceIdServiceStartsAndTheNextStartRegistersTheDevice() {
		start();
		// The first start, with no token yet, must have started the instance ID service; that same
		// intent is then used to run it.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyFirebaseInstanceIDService.class.getName(), service.getComponent().getClassName());
		// The service is created and given a start command directly, with the intent the activity
		// sent.
		Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		assertNotNull(token);

		// The count before the second start lets the wait detect a new registration.
		int registered = Servers.videoApi.registrations().size();
		start();
		// Advances the main looper by three seconds, so any delayed work posted by the second
		// start runs before the wait on the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Servers.await(() -> Servers.videoApi.registrations().size() > registered);
		// The newest registration must carry the token, this app's package name and status 1.
		Map<String, String> registration = Servers.videoApi.registrations().get(Servers.videoApi.registrations().size() - 1);
		assertEquals(token, registration.get("token"));
		assertEquals("com.sylerio.bhojpuri.videos1", registration.get("package"));
		assertEquals("1", registration.get("status"));
	}
}
