package com.sylerio.bhojpuri.videos1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleVideoDetailsActivityTest {

	// taps the third video of the main list and opens the details screen it asks for
	static SingleVideoDetailsActivity openDetails() {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.tab(main, 0);
		ListView list = main.findViewById(R.id.list_comedy_1);
		// getChildAt counts only the rows on screen, so child 2 is the third item only while the
		// list sits at its top, as it does right after start.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Gives null when no queued intent names the details activity, and the assert below then
		// fails on it.
		Intent details = Servers.nextStarted(SingleVideoDetailsActivity.class);
		assertEquals("11", details.getStringExtra("fetch_id"));
		SingleVideoDetailsActivity activity = Robolectric.buildActivity(SingleVideoDetailsActivity.class, details).setup().get();
		ListView related = activity.findViewById(R.id.list_related_videos);
		// The adapter is set only once the API's answer is posted back to the main thread, which
		// is why await idles the looper between checks.
		Servers.await(() -> related.getAdapter() != null);
		return activity;
	}

	@Test
	public void aTappedVideoOpensItsDetailsWithRelatedVideos() {
		SingleVideoDetailsActivity activity = openDetails();
		assertEquals("bh0003", new VideoPrefs(activity).getId());
		ListView related = activity.findViewById(R.id.list_related_videos);
		assertEquals(3, related.getAdapter().getCount());
		assertEquals("Kajri Songs 1", ((RelatedVideo) related.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void aRelatedTapReopensTheDetailsForThatVideo() {
		SingleVideoDetailsActivity activity = openDetails();
		ListView related = activity.findViewById(R.id.list_related_videos);
		// The tap finishes this screen and queues a fresh details intent instead of refreshing in
		// place; the stored ids then name the tapped video.
		related.performItemClick(related.getChildAt(1), 1, 1);
		assertTrue(activity.isFinishing());
		Intent reopened = Servers.nextStarted(SingleVideoDetailsActivity.class);
		assertEquals("11", reopened.getStringExtra("fetch_id"));
		assertEquals("bh0005", new VideoPrefs(activity).getId());
		assertEquals("bh0005", new VideoPrefs(activity).getVideoId());
	}

	// nothing is stored yet as the screen opens: the first tap adds, the heart turns red, the next removes
	@Test
	public void aRelatedHeartAddsOnceThenRemoves() {
		SingleVideoDetailsActivity activity = openDetails();
		ListView related = activity.findViewById(R.id.list_related_videos);
		MainActivityTest.tapHeart(related, 0);
		ImageViewAssert.hasImage(related.getChildAt(0).findViewById(R.id.img_favorite), R.drawable.ic_favorite_red);
		assertEquals(1, new VideoPrefs().loadFavorites(activity).size());

		MainActivityTest.tapHeart(related, 0);
		ImageViewAssert.hasImage(related.getChildAt(0).findViewById(R.id.img_favorite), R.drawable.ic_favorite_white_24dp);
		assertEquals(0, new VideoPrefs().loadFavorites(activity).size());
	}

	@Test
	public void playOpensThePlayerWithTheVideoId() {
		SingleVideoDetailsActivity activity = openDetails();
		activity.findViewById(R.id.txt_play).performClick();
		Intent player = Servers.nextStarted(VideoPlayerActivity.class);
		assertEquals("bh0003", player.getStringExtra("video_id"));
	}
}
