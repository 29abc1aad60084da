package com.sylerio.bhojpuri.videos1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

// checks which drawable resource an image view shows
public class ImageViewAssert {

	public static void hasImage(View view, int drawable) {
		// Compares resource ids, so two resources with the same picture still count as different.
		assertEquals(drawable, shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
	}
}
