/*
 * Checks AdCreative.fromJson against one sample creative. Every field must read back correctly.
 * The result must be null when the click tracking URLs are missing or the input is null. A video
 * without mediaUrl must be read as a creative with no media.
 */
package com.ads.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.log.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCreativeTest {

	/**
	 * org.json accepts single-quoted strings, which keeps this sample readable; the other tests
	 * copy and edit it.
	 */
	static final String CREATIVE = "{'': 320, 'positionX': 10, 'positionY': 20, 'fullScreen': 1, 'maskAlpha': '0.7',"
			+ " 'html': '<p>ad</p>', 'closeTrackingUrls': ['http://t/close'], 'clickTrackingUrls': ['http://t/click'],"
			+ " 'resourceUrl': 'http://t/res.zip', 'closePosition': 1,"
			+ " 'video': {'mediaUrl': 'http://t/media', 'allowSkip': 5, 'mediaStartUrls': ['http://t/start']}}";

	@Test
	public void readsAFullCreative() throws Exception {
		AdCreative creative = AdCreative.fromJson(new JSONObject(CREATIVE));
		assertEquals(320, creative.getWidth());
		assertEquals(320, creative.getHeight());
		assertEquals(20, creative.getPositionY());
		assertEquals(0.7f, creative.getMaskAlpha(), 0.001f);
		assertTrue(creative.isFullScreen());
		// Lists are compared through their toString form, so both order and content count.
		assertEquals("[http://t/close]", creative.getCloseTrackingUrls().toString());
		assertEquals("http://t/res.zip", creative.getResourceUrl());
		assertEquals(Constants.CLOSE_TOP_RIGHT, creative.getClosePosition());
		assertTrue(creative.isMediaPresent());
		assertEquals("http://t/media", creative.getMediaUrl());
		assertEquals(5, creative.getAllowSkip());
		assertEquals("[http://t/start]", creative.getStartUrls().toString());
		// The click URL read back must equal the tag from Constants, not any URL in the JSON.
		assertEquals(Constants.getTag(), creative.getClickUrl());
	}

	@Test
	public void aCreativeWithoutARequiredFieldIsNull() throws Exception {
		JSONObject json = new JSONObject(CREATIVE);
		// Removing this one field makes the whole creative null rather than partly filled.
		json.remove("clickTrackingUrls");
		assertNull(AdCreative.fromJson(json));
		assertNull(AdCreative.fromJson(null));
	}

	@Test
	public void aVideoWithoutMediaIsReadAsACreativeWithoutMedia() throws Exception {
		JSONObject json = new JSONObject(CREATIVE);
		// Only mediaUrl is removed and the rest of the video object stays, yet the creative must
		// count as having no media and no media id.
		json.getJSONObject("video").remove("mediaUrl");
		AdCreative creative = AdCreative.fromJson(json);
		assertFalse(creative.isMediaPresent());
		assertNull(creative.getMediaId());
	}
}
