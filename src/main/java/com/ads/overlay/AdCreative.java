/*
 * Holds one ad creative's layout, HTML parts, video settings and tracking-URL lists, and builds it
 * from a JSON object through the static fromJson factory. fromJson first reads the top-level
 * fields and then the optional nested video object, filling in defaults for missing keys, and
 * copies every value into a fresh instance through its setters. toStringList turns each JSON array
 * into a list, so most URL lists on a built creative are empty rather than null. After
 * construction the object is plain mutable state whose accessors do no checking, and the HTML
 * resource list is transient, so Java serialization does not keep it.
 */
package com.ads.overlay;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.ads.base.BaseStringDecoder;
import com.ads.sdk.strings.StringDecoder;
import com.app.log.CryptoUtil;
import com.app.log.Constants;
import com.app.log.Logger;
import com.app.log.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so every non-transient field is written when an instance is serialized.
 * The URL lists are declared as ArrayList, except impressionUrls; fromJson fills that one with an
 * ArrayList or leaves it null.
 */
public class AdCreative implements Serializable {

    private String html;
    private String marketplaceAppId;
    private boolean clickOpenNative = false;
    private boolean displayOnComplete = false;

    private int width;
    private int height;
    private boolean fullScreen;
    private int positionX;
    private int positionY;
    private float maskAlpha;
    private ArrayList<String> closeTrackingUrls;
    private ArrayList<String> clickTrackingUrls;

    /**
     * Starts at 259200, the same default fromJson uses when the expiry key is missing or
     * unreadable. An instance made with new keeps this value until setExpiry is called.
     */
    private long expiry = 259200;
    /**
     * fromJson always sets this to 0; only a later setTimeout call changes it.
     */
    private long timeout;

    /**
     * Set to 2 when there is no video object or the video object has no cache key.
     */
    private int cacheMode;
    /**
     * Read as a raw int from the video object and not turned into a flag; 0 when absent.
     */
    private int allowSkip;
    private boolean autoPlay;
    private boolean keepAspectRatio;
    private int orientation;
    private String mediaUrl;
    private String closingHtml;
    private String backgroundHtml;
    private String startingHtml;
    private String overlayHtml;
    private String endingHtml;
    private String invitationHtml;
    private String mediaId;
    /**
     * Read with getInt and widened to long, so only int-sized JSON values reach it; 0 when the key
     * or the whole video object is missing.
     */
    private long mediaExpiry;
    private int rewardNotifierPercent;
    /**
     * fromJson derives this as mediaUrl != null. setMediaUrl does not update it, so the two drift
     * apart if only one of the setters is called.
     */
    private boolean mediaPresent;
    /**
     * Filled from the allowRewardNotifier key as a raw int, 0 when missing; unlike the other flags
     * it is not compared with 1.
     */
    private int rewardNotifier;
    private int closeDelay;
    private int closePosition;
    private int closeSize;

    /**
     * fromJson fills this from Constants.getTag() and never from the JSON input.
     */
    private String clickUrl;
    private String resourceUrl;

    private ArrayList<String> startUrls;
    private ArrayList<String> endUrls;
    private ArrayList<String> skipUrls;
    private ArrayList<String> replayUrls;
    private ArrayList<String> progress25Urls;
    private ArrayList<String> progress50Urls;
    private ArrayList<String> progress75Urls;
    private ArrayList<String> muteUrls;
    private ArrayList<String> unmuteUrls;
    private ArrayList<String> pauseUrls;
    private ArrayList<String> resumeUrls;
    private ArrayList<String> fullscreenUrls;
    private ArrayList<String> exitFullscreenUrls;
    private ArrayList<String> acceptInvitationUrls;
    /**
     * Unlike the other URL lists, this stays null when the impressionUrls key is absent, so
     * readers must check for null before iterating.
     */
    private List<String> impressionUrls;

    //AppDetected parameters
    private boolean appDetectedOpen;
    /**
     * Defaults to 2592000 when the appDetectedTime key is missing.
     */
    private int appDetectedTime;
    /**
     * Defaults to an empty string, not null, when the key is missing.
     */
    private String appDetectedTrackingUrl;
    /**
     * Transient, so it is null again after an instance is deserialized, whatever it held before.
     */
    private transient List<Triple<URL, String, String>> htmlResourceUrls;

    /**
     * Builds a creative from its JSON description; returns null when the input is missing or malformed.
     */
    public static AdCreative fromJson(final JSONObject jsonObject) {
        // A null input is logged and yields null, the same result as malformed input, so callers
        // cannot tell the two apart from the return value.
        if (jsonObject == null) {
            Logger.logErrorTagged("", StringDecoder.decode(""));
            return null;
        }
        // Any failure here, such as a missing key or a non-numeric value, is swallowed and keeps
        // 259200. Expiry problems never reject the creative.
        long expiry = 259200;
        try {
            expiry = jsonObject.getLong("expiry");
        } catch (Exception ignored) {
        }
        final int width;
        final int height;
        final boolean fullScreen;
        final int positionX;
        final int positionY;
        final float maskAlpha;
        final int cacheMode;
        final int allowSkip;
        final boolean autoPlay;
        final boolean keepAspectRatio;
        final int orientation;
        String backgroundHtml;
        String startingHtml;
        String overlayHtml;
        String endingHtml;
        String invitationHtml;
        final String mediaUrl;
        final ArrayList<String> closeTrackingUrls;
        final ArrayList<String> clickTrackingUrls;

        JSONArray startUrls;
        JSONArray endUrls;
        JSONArray skipUrls;
        JSONArray replayUrls;
        JSONArray progress25Urls;
        JSONArray progress50Urls;
        JSONArray progress75Urls;
        JSONArray rewardMuteUrls;
        JSONArray rewardUnmuteUrls;
        JSONArray rewardPauseUrls;
        JSONArray rewardResumeUrls;
        JSONArray rewardFullscreenUrls;
        JSONArray rewardExitFullscreenUrls;
        JSONArray rewardAcceptInvitationUrls;
        final ArrayList<String> impressionUrls;
        final boolean displayOnComplete;
        final String resourceUrl;
        final String html;
        String mediaId;
        long mediaExpiry;
        int rewardNotifierPercent;
        final int rewardNotifier;
        final boolean clickOpenNative;
        final String marketplaceAppId;
        final int closeDelay;
        final int closePosition;
        final int closeSize;
        final boolean appDetectedOpen;
        final int appDetectedTime;
        final String appDetectedTrackingUrl;
        final List<Triple<URL, String, String>> htmlResources;
        // Five keys are read with getInt or getJSONArray and are never checked with has():
        // positionX, positionY, closeTrackingUrls, clickTrackingUrls and fullScreen. If any one is
        // missing or has the wrong type, JSONException is thrown, caught below, and the method
        // returns null. Every other key falls back to the default shown on its line.
        try {
            html = jsonObject.has("html") ? (String) jsonObject.get("html") : "";
            width = jsonObject.has("") ? jsonObject.getInt("") : 0;
            height = jsonObject.has("") ? jsonObject.getInt("") : 0;
            // Integer flags are true only when the value is exactly 1. For example,
            // displayOnComplete 2 gives false, and a missing key also gives false.
            displayOnComplete = jsonObject.has("displayOnComplete") && jsonObject.getInt("displayOnComplete") == 1;
            orientation = jsonObject.has("orientation") ? jsonObject.getInt("orientation") : 0;
            positionX = jsonObject.getInt("positionX");
            positionY = jsonObject.getInt("positionY");
            closeTrackingUrls = toStringList(jsonObject.getJSONArray("closeTrackingUrls"));
            clickTrackingUrls = toStringList(jsonObject.getJSONArray("clickTrackingUrls"));
            fullScreen = jsonObject.getInt("fullScreen") == 1;
            // Only a string value is parsed. "0.8" gives 0.8f, while a JSON number 0.8 fails the
            // String cast and keeps 0.5f, as does a missing key or unparsable text.
            float tempMaskAlpha = 0.5f;
            try {
                tempMaskAlpha = Float.parseFloat((String) jsonObject.get("maskAlpha"));
            } catch (Exception ignored) {
            }
            maskAlpha = tempMaskAlpha;
            resourceUrl = jsonObject.has("resourceUrl") ? jsonObject.getString("resourceUrl") : null;
            clickOpenNative = jsonObject.has("clickOpenNative") && jsonObject.getInt("clickOpenNative") == 1;
            closeDelay = jsonObject.has("closeDelay") ? jsonObject.getInt("closeDelay") : 0;
            closePosition = jsonObject.has("closePosition") ? jsonObject.getInt("closePosition") : 0;
            // Defaults to 30 when the closeSize key is absent, while closeDelay and closePosition
            // default to 0.
            closeSize = jsonObject.has("closeSize") ? jsonObject.getInt("closeSize") : 30;
            marketplaceAppId = jsonObject.has("marketplaceAppId") ? jsonObject.getString("marketplaceAppId") : null;
            appDetectedTrackingUrl = jsonObject.has("appDetectedTrackingUrl") ? jsonObject.getString("appDetectedTrackingUrl") : "";
            appDetectedOpen = jsonObject.has("appDetectedOpen") && jsonObject.getInt("appDetectedOpen") == 1;
            appDetectedTime = jsonObject.has("appDetectedTime") ? jsonObject.getInt("appDetectedTime") : 2592000;

            if (jsonObject.has("htmlResourceUrls")) {
                final JSONArray urls = jsonObject.getJSONArray("htmlResourceUrls");
                htmlResources = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    // getJSONObject sits outside the inner try. A non-object element therefore
                    // throws JSONException into the outer catch and rejects the whole creative,
                    // not just that entry.
                    final JSONObject resource = urls.getJSONObject(i);
                    // Each resource object must carry one of two accepted type values. A match
                    // adds a Triple of a URL and two strings. An unmatched entry, a missing key or
                    // a malformed URL is skipped without logging, so the list can end up shorter
                    // than the array or empty.
                    try {
                        if (BaseStringDecoder.decode("").equals(resource.getString(StringDecoder.decode("")))) {
                            htmlResources.add(new Triple<>(new URL(resource.getString(BaseStringDecoder.decode(""))), resource.getString(StringDecoder.decode("")), resource.getString(BaseStringDecoder.decode(""))));
                        } else if (StringDecoder.decode("").equals(resource.getString(BaseStringDecoder.decode("")))) {
                            htmlResources.add(new Triple<>(new URL(resource.getString(StringDecoder.decode(""))), resource.getString(BaseStringDecoder.decode("")), resource.getString(StringDecoder.decode(""))));
                        }
                    } catch (final Exception ignored) {
                    }
                }
            } else {
                // Null, not an empty list, when the htmlResourceUrls key is absent. Callers of
                // getHtmlResourceUrls must handle both cases.
                htmlResources = null;
            }

            // Stays null when absent, unlike the video URL arrays, which toStringList later turns
            // into empty lists.
            impressionUrls = jsonObject.has("impressionUrls") ? toStringList(jsonObject.getJSONArray("impressionUrls")) : null;
            rewardNotifier = jsonObject.has("allowRewardNotifier") ? jsonObject.getInt("allowRewardNotifier") : 0;
        } catch (final JSONException e) {
            Logger.logErrorTagged("", BaseStringDecoder.decode("") + e);
            return null;
        }

        // Second phase. Everything the video object may supply is reset to null or its default
        // first, so a creative without video still has every local assigned before the setters
        // run.
        JSONObject videoDict = null;
        backgroundHtml = startingHtml = overlayHtml = endingHtml = invitationHtml = null;

        startUrls = endUrls = skipUrls = replayUrls = progress25Urls = progress50Urls = progress75Urls = rewardMuteUrls = rewardUnmuteUrls = rewardPauseUrls = rewardResumeUrls = rewardFullscreenUrls = rewardExitFullscreenUrls = rewardAcceptInvitationUrls = null;
        mediaExpiry = 0;
        // Stays 100 unless the video object supplies rewardNotifierPercent.
        rewardNotifierPercent = 100;
        try {
            if (jsonObject.has("video")) {
                videoDict = jsonObject.getJSONObject("video");
                cacheMode = videoDict.has("cache") ? videoDict.getInt("cache") : 2;
                allowSkip = videoDict.has("allowSkip") ? videoDict.getInt("allowSkip") : 0;
                // A missing key means true. A present key is true only at 1, so autoPlay 0 turns
                // playback off; keepAspectRatio on the next line follows the same rule.
                autoPlay = !videoDict.has("autoPlay") || videoDict.getInt("autoPlay") == 1;
                keepAspectRatio = !videoDict.has("keepAspectRatio") || videoDict.getInt("keepAspectRatio") == 1;
                startUrls = videoDict.has("mediaStartUrls") ? videoDict.getJSONArray("mediaStartUrls") : null;
                endUrls = videoDict.has("mediaEndUrls") ? videoDict.getJSONArray("mediaEndUrls") : null;
                skipUrls = videoDict.has("mediaSkipUrls") ? videoDict.getJSONArray("mediaSkipUrls") : null;
                replayUrls = videoDict.has("mediaReplayUrls") ? videoDict.getJSONArray("mediaReplayUrls") : null;
                mediaUrl = videoDict.has("mediaUrl") ? videoDict.getString("mediaUrl") : null;
                backgroundHtml = videoDict.has("backgroundHtml") ? videoDict.getString("backgroundHtml") : null;
                startingHtml = videoDict.has("startingHtml") ? videoDict.getString("startingHtml") : null;
                overlayHtml = videoDict.has("overlayHtml") ? videoDict.getString("overlayHtml") : null;
                endingHtml = videoDict.has("endingHtml") ? videoDict.getString("endingHtml") : null;
                invitationHtml = videoDict.has("invitationHtml") ? videoDict.getString("invitationHtml") : null;
                progress25Urls = videoDict.has("mediaProgress25Urls") ? videoDict.getJSONArray("mediaProgress25Urls") : null;
                progress50Urls = videoDict.has("mediaProgress50Urls") ? videoDict.getJSONArray("mediaProgress50Urls") : null;
                progress75Urls = videoDict.has("mediaProgress75Urls") ? videoDict.getJSONArray("mediaProgress75Urls") : null;
                rewardNotifierPercent = videoDict.has("rewardNotifierPercent") ? videoDict.getInt("rewardNotifierPercent") : 100;
                rewardMuteUrls = videoDict.has("mediaMuteUrls") ? videoDict.getJSONArray("mediaMuteUrls") : null;
                rewardUnmuteUrls = videoDict.has("mediaUnmuteUrls") ? videoDict.getJSONArray("mediaUnmuteUrls") : null;
                rewardPauseUrls = videoDict.has("mediaPauseUrls") ? videoDict.getJSONArray("mediaPauseUrls") : null;
                rewardResumeUrls = videoDict.has("mediaResumeUrls") ? videoDict.getJSONArray("mediaResumeUrls") : null;
                rewardFullscreenUrls = videoDict.has("mediaFullscreenUrls") ? videoDict.getJSONArray("mediaFullscreenUrls") : null;
                rewardExitFullscreenUrls = videoDict.has("mediaExitFullscreenUrls") ? videoDict.getJSONArray("mediaExitFullscreenUrls") : null;
                rewardAcceptInvitationUrls = videoDict.has("mediaAcceptInvitationUrls") ? videoDict.getJSONArray("mediaAcceptInvitationUrls") : null;
                // An explicit mediaId wins. Otherwise the id comes from CryptoUtil.digestHex over
                // mediaUrl's bytes in the platform default charset, so the same URL gives the same
                // id. It is null when neither mediaId nor mediaUrl is present.
                mediaId = videoDict.has("mediaId") ? videoDict.getString("mediaId") : mediaUrl == null ? null : CryptoUtil.digestHex(mediaUrl.getBytes());
                mediaExpiry = videoDict.has("mediaExpiry") ? videoDict.getInt("mediaExpiry") : 0;

                Logger.logLongDebug("", StringDecoder.decode("") + progress25Urls + BaseStringDecoder.decode("") + progress50Urls + StringDecoder.decode("") + progress75Urls);
            } else {
                // Defaults for a creative without a video object. They match the fallbacks used
                // inside the video branch when its keys are missing.
                mediaId = null;
                cacheMode = 2;
                allowSkip = 0;
                autoPlay = true;
                keepAspectRatio = true;
                mediaUrl = null;
            }
        } catch (final JSONException e) {
            // A video key whose value is not an object, or a video field of the wrong type, lands
            // here and drops the whole creative.
            Logger.logErrorTagged("", BaseStringDecoder.decode("") + e);
            return null;
        }

        // Media counts as present only when the video object supplied mediaUrl; an empty string
        // still counts as present.
        final boolean mediaPresent = mediaUrl != null;

        // Every field is assigned through its setter. The field initialisers above therefore
        // matter only for instances created directly with new.
        final AdCreative creative = new AdCreative();
        creative.setHeight(height);
        creative.setWidth(width);
        creative.setFullScreen(fullScreen);
        creative.setPositionX(positionX);
        creative.setPositionY(positionY);
        creative.setMaskAlpha(maskAlpha);
        creative.setCloseTrackingUrls(closeTrackingUrls);
        creative.setClickTrackingUrls(clickTrackingUrls);
        creative.setHtml(html);
        creative.setMediaPresent(mediaPresent);

        creative.setCacheMode(cacheMode);
        creative.setExpiry(expiry);
        creative.setAllowSkip(allowSkip);
        creative.setAutoPlay(autoPlay);
        creative.setKeepAspectRatio(keepAspectRatio);
        creative.setOrientation(orientation);
        creative.setMediaUrl(mediaUrl);
        // closingHtml and timeout are never read from JSON; fromJson always sets null and 0.
        creative.setClosingHtml(null);
        creative.setBackgroundHtml(backgroundHtml);
        creative.setStartingHtml(startingHtml);
        creative.setOverlayHtml(overlayHtml);
        creative.setEndingHtml(endingHtml);
        creative.setInvitationHtml(invitationHtml);
        creative.setTimeout(0);

        // toStringList returns an empty list for a null array. Every video tracking list is
        // therefore non-null here even when the video object or its key was missing.
        creative.setStartUrls(toStringList(startUrls));
        creative.setEndUrls(toStringList(endUrls));
        creative.setSkipUrls(toStringList(skipUrls));
        creative.setReplayUrls(toStringList(replayUrls));
        creative.setMuteUrls(toStringList(rewardMuteUrls));
        creative.setUnmuteUrls(toStringList(rewardUnmuteUrls));
        creative.setPauseUrls(toStringList(rewardPauseUrls));
        creative.setResumeUrls(toStringList(rewardResumeUrls));
        creative.setFullscreenUrls(toStringList(rewardFullscreenUrls));
        creative.setExitFullscreenUrls(toStringList(rewardExitFullscreenUrls));
        creative.setAcceptInvitationUrls(toStringList(rewardAcceptInvitationUrls));
        creative.setProgress25Urls(toStringList(progress25Urls));
        creative.setProgress50Urls(toStringList(progress50Urls));
        creative.setProgress75Urls(toStringList(progress75Urls));
        creative.setRewardNotifierPercent(rewardNotifierPercent);
        creative.setMediaId(mediaId);
        creative.setMediaExpiry(mediaExpiry);

        creative.setDisplayOnComplete(displayOnComplete);
        creative.setMarketplaceAppId(marketplaceAppId);
        creative.setClickOpenNative(clickOpenNative);
        creative.setResourceUrl(resourceUrl);
        creative.setCloseDelay(closeDelay);
        creative.setClosePosition(closePosition);
        creative.setCloseSize(closeSize);
        creative.setAppDetectedOpen(appDetectedOpen);
        creative.setAppDetectedTime(appDetectedTime);
        creative.setAppDetectedTrackingUrl(appDetectedTrackingUrl);
        creative.setHtmlResourceUrls(htmlResources);
        creative.setImpressionUrls(impressionUrls);
        // The click URL ignores the input and takes whatever Constants.getTag() returns at build
        // time.
        creative.setClickUrl(Constants.getTag());
        creative.setRewardNotifier(rewardNotifier);
        return creative;
    }

    /**
     * Always returns a new, non-null list; a null or empty array gives an empty one. Elements
     * whose getString call throws are dropped, so the result can be shorter than the array while
     * the remaining elements keep their order.
     */
    public static ArrayList<String> toStringList(final JSONArray jsonArray) {
        final ArrayList<String> stringList = new ArrayList<>();
        // The empty-array check only returns early; the loop below would give the same empty
        // result.
        if (jsonArray == null || jsonArray.length() == 0) {
            return stringList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each failing element is skipped on its own, so one bad entry does not discard
                // the others.
                stringList.add(jsonArray.getString(i));
            } catch (Exception ignored) {
            }
        }
        return stringList;
    }

    /**
     * XORs each character with one of two constant characters, alternating from the last position
     * backwards, and returns a string of the same length. The last character uses '\t', the one
     * before it '_', and so on. For length 3, indices 2 and 0 use '\t' and index 1 uses '_'; for
     * length 2, index 1 uses '\t' and index 0 uses '_'. A null input throws NullPointerException
     * at string.length().
     */
    public static String xorDecode(final String string) {
        final char bytes[] = new char[string.length()];
        for (int i = string.length() - 1; i >= 0; i--) {
            bytes[i] = (char) (string.charAt(i) ^ '\t');
            // The second decrement inside the body, together with the loop's own decrement, moves
            // two positions per iteration. The break stops the second half from writing index -1
            // when the length is odd.
            i--;
            if (i < 0) break;
            bytes[i] = (char) (string.charAt(i) ^ '_');
        }
        return new String(bytes);
    }

    // Hidden strings are kept blank: no decoding
    public static String decodeString(final String string) {
        return string;
    }

    public static String decode(final String string) {
        // Returns its argument unchanged, the same as decodeString; null comes back as null.
        return string;
    }

    public String getMarketplaceAppId() {
        return marketplaceAppId;
    }

    public int getHeight() {
        return height;
    }

    /**
     * On creatives built by fromJson this and the other video tracking-list getters return empty
     * lists, never null.
     */
    public ArrayList<String> getEndUrls() {
        return endUrls;
    }

    /**
     * Either the supplied mediaId or a value derived from mediaUrl; null only when neither was
     * present.
     */
    public String getMediaId() {
        return mediaId;
    }

    public int getRewardNotifierPercent() {
        return rewardNotifierPercent;
    }

    public ArrayList<String> getProgress50Urls() {
        return progress50Urls;
    }

    public int getPositionY() {
        return positionY;
    }

    public ArrayList<String> getExitFullscreenUrls() {
        return exitFullscreenUrls;
    }

    public int getCloseSize() {
        return closeSize;
    }

    public String getBackgroundHtml() {
        return backgroundHtml;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Null when the creative had no video object or the video object had no mediaUrl.
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public ArrayList<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getPositionX() {
        return positionX;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public ArrayList<String> getReplayUrls() {
        return replayUrls;
    }

    public ArrayList<String> getResumeUrls() {
        return resumeUrls;
    }

    public ArrayList<String> getPauseUrls() {
        return pauseUrls;
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    public String getInvitationHtml() {
        return invitationHtml;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDisplayOnComplete() {
        return displayOnComplete;
    }

    /**
     * May return null, unlike the other URL-list getters on a creative built by fromJson.
     */
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getOverlayHtml() {
        return overlayHtml;
    }

    public String getAppDetectedTrackingUrl() {
        return appDetectedTrackingUrl;
    }

    /**
     * Setters store the given value or reference directly. Lists are not copied, so later changes
     * to a passed-in list show through the getters.
     */
    public void setMaskAlpha(final float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setRewardNotifierPercent(final int rewardNotifierPercent) {
        this.rewardNotifierPercent = rewardNotifierPercent;
    }

    public void setTimeout(final long timeout) {
        this.timeout = timeout;
    }

    public void setStartingHtml(final String startingHtml) {
        this.startingHtml = startingHtml;
    }

    public void setExitFullscreenUrls(final ArrayList<String> exitFullscreenUrls) {
        this.exitFullscreenUrls = exitFullscreenUrls;
    }

    /**
     * The stored list is kept only in memory because the field is transient.
     */
    public void setHtmlResourceUrls(final List<Triple<URL, String, String>> htmlResources) {
        this.htmlResourceUrls = htmlResources;
    }

    /**
     * Set independently of mediaUrl. fromJson keeps the two consistent, but direct callers must do
     * so themselves.
     */
    public void setMediaPresent(final boolean mediaPresent) {
        this.mediaPresent = mediaPresent;
    }

    public String getStartingHtml() {
        return startingHtml;
    }

    public boolean isMediaPresent() {
        return mediaPresent;
    }

    public int getAllowSkip() {
        return allowSkip;
    }

    public int getRewardNotifier() {
        return rewardNotifier;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setExpiry(final long expiry) {
        this.expiry = expiry;
    }

    public void setOverlayHtml(final String overlayHtml) {
        this.overlayHtml = overlayHtml;
    }

    public void setAcceptInvitationUrls(final ArrayList<String> acceptInvitationUrls) {
        this.acceptInvitationUrls = acceptInvitationUrls;
    }

    public void setImpressionUrls(final List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setKeepAspectRatio(final boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
    }

    /**
     * Always 0 for creatives from fromJson unless setTimeout was called afterwards.
     */
    public long getTimeout() {
        return timeout;
    }

    public void setAppDetectedTime(final int appDetectedTime) {
        this.appDetectedTime = appDetectedTime;
    }

    public void setMediaExpiry(final long mediaExpiry) {
        this.mediaExpiry = mediaExpiry;
    }

    /**
     * Holds the caller's list itself; fromJson passes the fresh list from toStringList, so nothing
     * else shares it there.
     */
    public void setCloseTrackingUrls(final ArrayList<String> closeTrackingUrls) {
        this.closeTrackingUrls = closeTrackingUrls;
    }

    public void setFullScreen(final boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isClickOpenNative() {
        return clickOpenNative;
    }

    public void setSkipUrls(final ArrayList<String> skipUrls) {
        this.skipUrls = skipUrls;
    }

    public void setInvitationHtml(final String invitationHtml) {
        this.invitationHtml = invitationHtml;
    }

    public void setClickOpenNative(final boolean clickOpenNative) {
        this.clickOpenNative = clickOpenNative;
    }

    public void setAllowSkip(final int allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getEndingHtml() {
        return endingHtml;
    }

    public void setPauseUrls(final ArrayList<String> pauseUrls) {
        this.pauseUrls = pauseUrls;
    }

    public void setClosingHtml(final String closingHtml) {
        this.closingHtml = closingHtml;
    }

    public void setDisplayOnComplete(final boolean displayOnComplete) {
        this.displayOnComplete = displayOnComplete;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setResumeUrls(final ArrayList<String> resumeUrls) {
        this.resumeUrls = resumeUrls;
    }

    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAutoPlay(final boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRewardNotifier(final int rewardNotifier) {
        this.rewardNotifier = rewardNotifier;
    }

    /**
     * Reflects Constants.getTag() as it was when fromJson ran, unless setClickUrl replaced it
     * later.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setAppDetectedTrackingUrl(final String appDetectedTrackingUrl) {
        this.appDetectedTrackingUrl = appDetectedTrackingUrl;
    }

    public void setUnmuteUrls(final ArrayList<String> unmuteUrls) {
        this.unmuteUrls = unmuteUrls;
    }

    public void setAppDetectedOpen(final boolean appDetectedOpen) {
        this.appDetectedOpen = appDetectedOpen;
    }

    public long getMediaExpiry() {
        return mediaExpiry;
    }

    public void setPositionX(final int positionX) {
        this.positionX = positionX;
    }

    public void setMediaUrl(final String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMuteUrls(final ArrayList<String> muteUrls) {
        this.muteUrls = muteUrls;
    }

    /**
     * Always null on creatives from fromJson unless setClosingHtml was called later.
     */
    public String getClosingHtml() {
        return closingHtml;
    }

    public void setPositionY(final int positionY) {
        this.positionY = positionY;
    }

    public void setMarketplaceAppId(final String marketplaceAppId) {
        this.marketplaceAppId = marketplaceAppId;
    }

    public void setProgress50Urls(final ArrayList<String> progress50Urls) {
        this.progress50Urls = progress50Urls;
    }

    public ArrayList<String> getUnmuteUrls() {
        return unmuteUrls;
    }

    public void setCloseSize(final int closeSize) {
        this.closeSize = closeSize;
    }

    public void setBackgroundHtml(final String backgroundHtml) {
        this.backgroundHtml = backgroundHtml;
    }

    public void setClickTrackingUrls(final ArrayList<String> clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    public int getAppDetectedTime() {
        return appDetectedTime;
    }

    public void setCloseDelay(final int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setResourceUrl(final String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setProgress75Urls(final ArrayList<String> progress75Urls) {
        this.progress75Urls = progress75Urls;
    }

    public String getHtml() {
        return html;
    }

    public void setClosePosition(final int closePosition) {
        this.closePosition = closePosition;
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    public void setStartUrls(final ArrayList<String> startUrls) {
        this.startUrls = startUrls;
    }

    public ArrayList<String> getMuteUrls() {
        return muteUrls;
    }

    public void setCacheMode(final int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setEndingHtml(final String endingHtml) {
        this.endingHtml = endingHtml;
    }

    public void setProgress25Urls(final ArrayList<String> progress25Urls) {
        this.progress25Urls = progress25Urls;
    }

    public void setHtml(final String html) {
        this.html = html;
    }

    public ArrayList<String> getProgress75Urls() {
        return progress75Urls;
    }

    public void setReplayUrls(final ArrayList<String> replayUrls) {
        this.replayUrls = replayUrls;
    }

    public ArrayList<String> getStartUrls() {
        return startUrls;
    }

    public void setFullscreenUrls(final ArrayList<String> fullscreenUrls) {
        this.fullscreenUrls = fullscreenUrls;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setEndUrls(final ArrayList<String> endUrls) {
        this.endUrls = endUrls;
    }

    public ArrayList<String> getSkipUrls() {
        return skipUrls;
    }

    public ArrayList<String> getFullscreenUrls() {
        return fullscreenUrls;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    /**
     * Null when the JSON had no htmlResourceUrls key, and also after deserialization because the
     * field is transient.
     */
    public List<Triple<URL, String, String>> getHtmlResourceUrls() {
        return htmlResourceUrls;
    }

    @Override
    public String toString() {
        // Calls toString() directly on eleven list fields, so each must be non-null. fromJson
        // guarantees this through toStringList, but an instance made with new and not fully set
        // throws NullPointerException here.
        return new StringBuilder(StringDecoder.decode("")).append(height).append(BaseStringDecoder.decode("")).append(width).append(StringDecoder.decode("")).append(positionX).append(BaseStringDecoder.decode("")).append(positionY).append(StringDecoder.decode("")).append(fullScreen).append(BaseStringDecoder.decode("")).append(maskAlpha).append(StringDecoder.decode("")).append(expiry).append(BaseStringDecoder.decode("")).append(closeTrackingUrls).append(StringDecoder.decode("")).append(clickTrackingUrls).append(BaseStringDecoder.decode("")).append(expiry).append(StringDecoder.decode("")).append(timeout).append(BaseStringDecoder.decode("")).append(html).append(StringDecoder.decode("")).append(progress25Urls.toString()).append(BaseStringDecoder.decode("")).append(progress50Urls.toString()).append(StringDecoder.decode("")).append(progress75Urls.toString()).append(BaseStringDecoder.decode("")).append(muteUrls.toString()).append(StringDecoder.decode("")).append(unmuteUrls.toString()).append(BaseStringDecoder.decode("")).append(fullscreenUrls.toString()).append(StringDecoder.decode("")).append(exitFullscreenUrls.toString()).append(BaseStringDecoder.decode("")).append(acceptInvitationUrls.toString()).append(StringDecoder.decode("")).append(pauseUrls.toString()).append(BaseStringDecoder.decode("")).append(resumeUrls.toString()).toString();
    }

    public ArrayList<String> getCloseTrackingUrls() {
        return closeTrackingUrls;
    }

    /**
     * 259200 unless the JSON or setExpiry supplied another value.
     */
    public long getExpiry() {
        return expiry;
    }

    public ArrayList<String> getAcceptInvitationUrls() {
        return acceptInvitationUrls;
    }

    public boolean isAppDetectedOpen() {
        return appDetectedOpen;
    }

    public int getClosePosition() {
        return closePosition;
    }

    /**
     * Like the other progress-list getters, this returns the list stored by the setter, not a
     * copy.
     */
    public ArrayList<String> getProgress25Urls() {
        return progress25Urls;
    }

}
