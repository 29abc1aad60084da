/*
 * Shows a full-screen video ad with HTML layers and fires the creative's tracking URLs as playback
 * moves on. Static preloading downloads the media file, records the file path on the creative and
 * keeps the creative in a shared pending map until the download finishes. initAd resets per-ad
 * state and starts the hosting activity; initView then stacks a background page, the video player
 * and a container holding the overlay page and the start or end card on a dimmed root layout.
 * Messages from the pages arrive through controlMedia and drive play, skip, mute, replay and
 * pause. Completion or skip swaps in an end card or opens a store link, and close releases every
 * view, deletes the cache entry and reports the close.
 */
package com.ads.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ads.base.BaseStringDecoder;
import com.ads.service.CrashReporter;
import com.ads.strings.StringDecoderA;
import com.ads.strings.StringDecoderB;
import com.ads.strings.StringDecoderD;
import com.ads.strings.xor.XorDecoderA;
import com.ads.strings.xor.XorDecoderB;
import com.app.log.CrashHandler;
import com.app.log.DeviceInfo;
import com.app.log.FileDownloader;
import com.app.log.Logger;
import com.app.log.Triple;
import com.app.webview.MessageCallback;
import com.app.webview.StateCallback;
import com.braratra.BrowserWebView;
import com.braratra.JsBridge;
import com.braratra.SkippableVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoAdOverlay extends BaseAdController {
    /**
     * Preloads whose downloads have not finished, shared by all instances and keyed by content id,
     * a separator and the creative's timeout; an entry is added when a download starts and removed
     * when it completes.
     */
    private static HashMap<String, AdCreative> pendingPreloads = new HashMap<>();
    private BrowserWebView endCardView;
    private boolean adLoaded;
    private boolean skipReady;
    private boolean videoPrepared;
    private boolean finishHandled;
    private boolean midpointSent;
    private BrowserWebView backgroundView;
    private SkippableVideoView videoPlayer;
    private RelativeLayout videoContainer;
    private boolean closeShown;
    private BrowserWebView pageView;
    private boolean playerError;
    private int adHeight;
    private boolean paused;
    private boolean finished;
    private boolean pausedByUser;
    /**
     * Whole seconds left in the video, captured in onPause and pushed back to the overlay page by
     * onResume.
     */
    int remainingSeconds;
    private boolean thirdQuartileSent;
    private int adWidth;
    private boolean quarterSent;
    private RelativeLayout rootLayout;
    private boolean completionTrackingSent;
    private boolean videoPlaying;
    private boolean skipShown;
    /**
     * Starts true and is set false by initView when the starting card had no custom HTML and a
     * generated default was shown instead.
     */
    boolean endCardPending = true;
    /**
     * Seconds left until skipping is allowed, captured in onPause; a negative value means the skip
     * point has passed, so onResume sends no countdown.
     */
    int skipCountdown;
    private StateCallback callback;

    /**
     * The context argument is not kept; the activity is set later by initView.
     */
    public VideoAdOverlay(Context activity, StateCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the media download only when the creative's timeout is nonzero, so a zero timeout
     * queues nothing and the callback never runs. The return value is always false, whether or not
     * a download started.
     */
    public static boolean preloadAd(final AdCreative config, final String contentId, final AdLoader loader, final boolean silent, final boolean enabled) {
        final FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                // Removes the pending entry first, so hasPendingPreload stops reporting this
                // content on both success and failure.
                String key = contentId + XorDecoderB.decode("") + config.getTimeout();
                AdCreative cachedConfig = VideoAdOverlay.pendingPreloads.get(key);
                if (cachedConfig != null) {
                    VideoAdOverlay.pendingPreloads.remove(contentId + StringDecoderB.decode("") + config.getTimeout());
                }
                // A null path means the download failed; the loader is still notified, so a caller
                // waiting on it is never left hanging.
                if (path == null) {
                    Logger.logErrorTagged("", XorDecoderB.decode(""));
                    if (loader != null) {
                        loader.onEvent("", silent, enabled);
                    }
                } else {
                    // The downloaded file path is stored in the closing-HTML field, and
                    // createVideoPlayer and replayVideo later hand that field to the player as its
                    // video path.
                    config.setClosingHtml(path);
                    // Writes the creative to its cache entry file so it can be found after the
                    // download.
                    File target = FileCache.buildEntryFile(contentId, config, "");
                    FileCache.writeEntry(target, config);
                    if (loader != null) {
                        loader.onEvent("", silent, enabled);
                    }
                }
            }
        };
        if (config.getTimeout() != 0) {
            File videoFile = FileCache.buildEntryFile(contentId, config, "");
            // The download goes to the directory and file name of the entry file built for this
            // content id.
            FileDownloader.getInstance().downloadAsync(config.getMediaUrl(), videoFile.getParent(), videoFile.getName(), callback);
            String key = contentId + Triple.decode("") + config.getTimeout();
            pendingPreloads.put(key, config);
        }
        return false;
    }

    /**
     * Returns true when any pending key begins with the prefix followed by the separator, so a
     * prefix that matches only part of an id segment does not count. An empty map returns false.
     */
    public static boolean hasPendingPreload(String prefix) {
        for (Map.Entry<String, AdCreative> item : pendingPreloads.entrySet()) {
            String key = item.getKey();
            if (key.indexOf(prefix + StringDecoderA.decode("")) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends each start URL in order; a failure on one URL is swallowed so the rest are still sent.
     */
    private void fireStartTrackers() {
        ArrayList<String> trackingUrls = this.config.getStartUrls();
        Logger.logLongDebug("", Triple.decode("") + trackingUrls);
        if (trackingUrls != null && trackingUrls.size() > 0) {
            for (int i = 0; i < trackingUrls.size(); i++) {
                try {
                    String url = trackingUrls.get(i);
                    sendTracking(url);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Pushes the remaining seconds to the overlay page by loading a URL built around the number;
     * nothing happens before the page exists.
     */
    void notifyProgress(int progress) {
        if (this.pageView != null) {
            this.pageView.loadUrl(StringDecoderA.decode("") + progress + Triple.decode(""));
        }
    }

    @Override
    public void initAd(final Context activity, final String contentId, final AdCreative config) {
        // Clears every per-ad flag so an instance reused for another creative starts with no
        // quartile, completion, reward or close state left over.
        this.shown = false;
        this.loaded = false;
        this.dismissed = false;
        this.adId = contentId;
        this.videoPlaying = false;
        this.pausedByUser = false;
        this.adLoaded = false;
        this.paused = false;
        this.finished = false;
        this.completionTrackingSent = false;
        this.finishHandled = false;
        this.quarterSent = false;
        this.midpointSent = false;
        this.thirdQuartileSent = false;
        this.rewardable = false;
        this.closeShown = false;
        if (this.silent) {
            Logger.logLongDebug("", StringDecoderA.decode(""));
        }
        this.config = config;
        // Returns early on missing input, after the flags above have already been reset.
        if (activity == null || contentId == null || this.config == null) {
            Logger.logErrorTagged("", Triple.decode(""));
            return;
        }
        this.adWidth = this.config.getWidth();
        this.adHeight = this.config.getHeight();
        // initContext leads through setupContext and beginAd to startVideo, which launches the
        // hosting activity and marks the ad as started.
        if (!initContext(activity)) {
        }
    }

    @Override
    public void hide(WebView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Hiding always covers the whole container, even when no view is given.
        this.videoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClick(WebView webView, String url) {
        Logger.logLongDebug("", Triple.decode("") + url);
        fireClickUrls();
        if (webView == this.pageView) {
            stopVideo(false);
            if (this.listener != null) {
                startTimeout(this.listener, this.adId, url);
                return;
            }
            return;
        }
        if (webView == this.endCardView) {
            startTimeout(this.listener, this.adId, url);
            startMonitorService();
        }
    }

    @Override
    public void close(WebView webView, boolean trackClose) {
        Logger.logLongDebug("", StringDecoderA.decode(""));
        if (trackClose) {
            ArrayList<String> trackingUrls = this.config.getCloseTrackingUrls();
            Logger.logLongDebug("", Triple.decode("") + trackingUrls);
            if (trackingUrls != null && trackingUrls.size() > 0) {
                for (int i = 0; i < trackingUrls.size(); i++) {
                    try {
                        String url = trackingUrls.get(i);
                        Logger.logLongDebug("", StringDecoderA.decode("") + trackingUrls.get(i));
                        sendTracking(url);
                    } catch (Exception e) {
                    }
                }
            }
        }
        close();
    }

    @Override
    public void loadAd(MessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return this.loaded;
    }

    /**
     * Rejects negative inputs and logs them. Otherwise it builds a URL that embeds allowSkip and
     * the duration and loads it into the overlay page, which must already exist.
     */
    boolean sendSkipInfo(int allowSkip, int duration) {
        if (allowSkip < 0 || duration < 0) {
            Logger.logErrorTagged("", Triple.decode("") + allowSkip + StringDecoderA.decode("") + duration);
            return false;
        }
        String url = new StringBuilder(Triple.decode("")).append(allowSkip).append(StringDecoderA.decode("")).append(duration).append(Triple.decode("")).toString();
        this.pageView.loadUrl(url);
        return true;
    }

    /**
     * Child order sets the drawing order: the background page is added to the root first, the
     * player next and the container holding the overlay page and cards last, so the container
     * draws on top.
     */
    public boolean initView(Activity activity) {
        if (activity != null) {
            this.activity = (OrientationActivity) activity;
        }
        this.handler = new Handler();
        this.rootLayout = new RelativeLayout(this.activity);
        this.videoContainer = new RelativeLayout(this.activity);
        this.rootLayout.setBackgroundColor(Color.BLACK);
        // Converts the 0 to 1 mask alpha into the 0 to 255 drawable alpha; for example, 0.6
        // becomes 153 after truncation.
        int alpha = (int) (this.config.getMaskAlpha() * 255.0f);
        this.rootLayout.getBackground().setAlpha(alpha);
        loadBackgroundPage();
        // With autoplay the overlay page loads hidden, and its load event starts playback. Without
        // autoplay the starting card is shown over the paused player.
        if (this.config.isAutoPlay()) {
            createVideoPlayer();
            loadMainPage();
            setPageHidden(true);
        } else {
            createVideoPlayer();
            boolean hasEndingHtml = loadEndCardPage(false);
            this.endCardPending = hasEndingHtml;
            if (!hasEndingHtml) {
            }
        }
        this.rootLayout.addView(this.videoContainer);
        int orientation = this.activity.getResources().getConfiguration().orientation;
        // Sizes the container for the current orientation before the root is attached, so the
        // first layout pass already uses the ad's dimensions.
        layoutForOrientation(orientation);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.activity.addContentView(this.rootLayout, rootParams);
        return true;
    }

    /**
     * Pushes the skip countdown to the overlay page in the same way notifyProgress pushes the
     * remaining time.
     */
    void updateCountdown(int seconds) {
        if (this.pageView != null) {
            this.pageView.loadUrl(StringDecoderA.decode("") + seconds + Triple.decode(""));
        }
    }

    @Override
    public void onPageLoaded(WebView webView) {
        if (!this.loaded) {
            this.loaded = true;
            this.callback.onEvent("", this.enabled, false);
            if (this.config.getImpressionUrls() != null && this.config.getImpressionUrls().size() > 0) {
                for (String url : this.config.getImpressionUrls()) {
                    sendTracking(url);
                }
            }
            recordLoaded(this.listener, this.adId);
            deleteCacheEntry();
        }
        // Only the overlay page starts the video, so in the autoplay path playback waits for that
        // page's HTML to load.
        if (webView == this.pageView) {
            Logger.logLongDebug("", Triple.decode(""));
            playVideo();
        }
    }

    @Override
    public void controlMedia(WebView source, String msg) {
        Logger.logInfoTagged("", StringDecoderA.decode("") + msg);
        if (msg.equalsIgnoreCase("")) {
            setEndCardHidden(true);
            loadMainPage();
            setPageHidden(true);
        } else if (msg.equalsIgnoreCase("")) {
            finishAd(true);
        } else if (msg.equalsIgnoreCase("")) {
            stopVideo(true);
        } else if (msg.equalsIgnoreCase("")) {
            setMuted(true);
        } else if (msg.equalsIgnoreCase("")) {
            setMuted(false);
        } else if (msg.equalsIgnoreCase("")) {
            replayVideo();
            setEndCardHidden(true);
        } else if (msg.equalsIgnoreCase("")) {
            // Skip information needs two things: the page saying it is ready and the player being
            // prepared. Whichever arrives second sends it, and skipShown keeps it from being sent
            // twice; the other half of this check is in onPrepared.
            this.skipReady = true;
            if (!this.skipShown && this.videoPrepared && this.videoPlayer != null) {
                this.skipShown = true;
                // The player reports milliseconds, so integer division gives whole seconds; for
                // example, 30500 becomes 30.
                int duration = this.videoPlayer.getDuration() / 1000;
                sendSkipInfo(this.config.getAllowSkip(), duration);
            }
        } else if (msg.equalsIgnoreCase("")) {
            Logger.logLongDebug("", Triple.decode(""));
            onPause();
        } else if (msg.equalsIgnoreCase("")) {
            Logger.logLongDebug("", StringDecoderA.decode(""));
            onResume();
        } else if (msg.equalsIgnoreCase("") || msg.equalsIgnoreCase("")) {
        } else {
            if (msg.equalsIgnoreCase("")) {
                showFallback();
            }
        }
    }

    @Override
    public void setVisible(WebView view, boolean visible) {
    }

    /**
     * Changes only the overlay page's visibility and does nothing before that page exists.
     */
    void setPageHidden(boolean hidden) {
        Log.d(StringDecoderA.decode(""), Triple.decode("") + hidden);
        int visibility = View.VISIBLE;
        if (hidden) {
            visibility = View.GONE;
        }
        if (this.pageView != null) {
            this.pageView.setVisibility(visibility);
        }
    }

    boolean setupContext(Context activity) {
        beginAd(activity);
        return true;
    }

    /**
     * Centres the container on the raw screen, swapping the ad's width and height unless a
     * portrait screen shows a tall ad or a landscape screen shows a wide one. For example, a
     * 640x360 ad on a 1080x1920 portrait screen takes the swapped branch: the container is 360
     * wide and 640 tall, with a left margin of (1080-360)/2 = 360 and a top margin of (1920-640)/2
     * = 640.
     */
    public void layoutForOrientation(int orientation) {
        try {
            int[] size = DeviceInfo.getRawScreenSize(this.activity);
            int pageW = size[0];
            int pageH = size[1];
            if ((orientation != Configuration.ORIENTATION_PORTRAIT || this.adHeight <= this.adWidth) && (orientation != Configuration.ORIENTATION_LANDSCAPE || this.adHeight >= this.adWidth)) {
                ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(this.adHeight, this.adWidth);
                int top = (pageH - this.adWidth) / 2;
                int left = (pageW - this.adHeight) / 2;
                layout.setMargins(left, top, 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout);
                // The layout is updated only after the container has been added to the root;
                // before that the call would have no child to update.
                if (this.videoContainer.getParent() == this.rootLayout) {
                    this.rootLayout.updateViewLayout(this.videoContainer, params);
                }
            } else {
                ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(this.adWidth, this.adHeight);
                int top = (pageH - this.adHeight) / 2;
                int left = (pageW - this.adWidth) / 2;
                layout.setMargins(left, top, 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout);
                if (this.videoContainer.getParent() == this.rootLayout) {
                    this.rootLayout.updateViewLayout(this.videoContainer, params);
                }
            }
            // Orientation changes during playback fire trackers: portrait fires the
            // exit-fullscreen URLs and any other orientation fires the fullscreen URLs.
            if (this.videoPlaying) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ArrayList<String> trackingUrls = this.config.getExitFullscreenUrls();
                    Logger.logLongDebug("", Triple.decode("") + trackingUrls);
                    if (trackingUrls != null && trackingUrls.size() > 0) {
                        for (int j = 0; j < trackingUrls.size(); j++) {
                            Logger.logLongDebug("", StringDecoderA.decode("") + trackingUrls.get(j));
                            sendTracking(trackingUrls.get(j));
                        }
                        return;
                    }
                    return;
                }
                ArrayList<String> trackingUrls = this.config.getFullscreenUrls();
                Logger.logLongDebug("", Triple.decode("") + trackingUrls);
                if (trackingUrls != null && trackingUrls.size() > 0) {
                    for (int k = 0; k < trackingUrls.size(); k++) {
                        Logger.logLongDebug("", StringDecoderA.decode("") + trackingUrls.get(k));
                        sendTracking(trackingUrls.get(k));
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while measuring or laying out is logged, not thrown, so a rotation never
            // crashes the ad.
            Logger.logException("", ex);
        }
    }

    @Override
    public void remove(WebView view) {
        Logger.logInfoTagged("", StringDecoderA.decode(""));
        close();
    }

    /**
     * The base URL is built from the cache path and the ad id, so relative links in the HTML
     * resolve against that base.
     */
    void loadHtml(WebView pageView, String html) {
        StringBuilder basePath = new StringBuilder().append(Triple.decode("")).append(FileCache.getCachePath()).append(StringDecoderA.decode("")).append(this.adId).append(Triple.decode(""));
        String baseUrl = basePath.toString();
        pageView.loadDataWithBaseURL(baseUrl, html, StringDecoderA.decode(""), Triple.decode(""), null);
    }

    @Override
    public boolean isDisplayOnComplete() {
        return this.config.isDisplayOnComplete();
    }

    boolean beginAd(Context activity) {
        // Reports the ad as active to the state callback before the hosting activity is launched.
        this.callback.onStateChanged(true);
        return startVideo(activity);
    }

    /**
     * With isEnding false it shows the starting card, using the creative's starting HTML or, when
     * that is empty, a default formatted from the ad's width and height. With isEnding true it
     * shows the ending HTML, or returns false when there is none. It returns true only when custom
     * HTML was loaded.
     */
    boolean loadEndCardPage(boolean isEnding) {
        boolean hasCustomHtml;
        Logger.logLongDebug("", Triple.decode("") + isEnding);
        // Any previous card is discarded first, so the view below is always rebuilt. When there is
        // no ending HTML, the old card is already gone when the method returns false.
        if (this.endCardView != null) {
            this.videoContainer.removeView(this.endCardView);
            this.endCardView = null;
        }
        String closingHtml;
        if (isEnding) {
            closingHtml = this.config.getEndingHtml();
            if (closingHtml == null || "".equals(closingHtml)) {
                return false;
            }
            hasCustomHtml = true;
        } else {
            closingHtml = this.config.getStartingHtml();
            if (closingHtml == null || "".equals(closingHtml)) {
                closingHtml = String.format(StringDecoderA.decode(""), Integer.valueOf(this.adWidth), Integer.valueOf(this.adHeight));
                hasCustomHtml = false;
            } else {
                hasCustomHtml = true;
            }
        }
        Logger.logLongDebug("", Triple.decode(""));
        if (this.endCardView == null) {
            this.endCardView = new BrowserWebView(this.activity, this);
            this.endCardView.setBackgroundColor(Color.TRANSPARENT);
            this.endCardView.setVisibilityControl(false);
            this.endCardView.setOpenNative(this.config.isClickOpenNative());
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            // A newly built view has no parent; the removal only matters if the card view is ever
            // reused.
            ViewGroup parent = (ViewGroup) this.endCardView.getParent();
            if (parent != null) {
                parent.removeView(this.endCardView);
            }
            this.videoContainer.addView(this.endCardView, layout);
            this.endCardView.requestFocus();
        }
        setEndCardHidden(false);
        // The close button is attached to the card inside the container at the creative's
        // configured position.
        addCloseButton(this.config.getClosePosition(), this.endCardView, this.videoContainer);
        this.endCardView.setLoadingURL(null);
        loadHtml(this.endCardView, closingHtml);
        // An ending card marks the close control as shown and blanks the overlay page so it does
        // not show through the transparent card.
        if (isEnding) {
            this.closeShown = true;
            Logger.logLongDebug("", StringDecoderA.decode(""));
            if (this.pageView != null) {
                this.pageView.clearView();
            }
        }
        return hasCustomHtml;
    }

    @Override
    public void closeSilently() {
        if (!this.silent) {
            this.silent = true;
            close(this.endCardView, false);
        }
    }

    @Override
    public void show(WebView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        this.videoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Stops and hides the player. When the device is offline it shows a toast and closes silently,
     * and no completion trackers are sent. Otherwise it shows the ending card, or without one
     * starts the timeout and either opens the marketplace app id or closes the ad. A true argument
     * then fires the skip URLs, a false one the end URLs.
     */
    void finishAd(boolean bySystem) {
        stopVideo(true);
        Context context = this.activity.getApplicationContext();
        if (!CrashReporter.isOnline(context)) {
            BrowserWebView.showToast(context);
            closeSilently();
            return;
        }
        boolean hasEndCardPage = loadEndCardPage(true);
        if (!hasEndCardPage) {
            try {
                startTimeout(this.listener, this.adId, null);
                String appId = this.config.getMarketplaceAppId();
                if (appId != null && !"".equals(appId)) {
                    String marketplace = appId;
                    try {
                        // If no activity handles the first link form, it retries with a second
                        // form built from the same app id; an error from the retry is caught by
                        // the outer handler.
                        this.activity.startActivity(new Intent(Triple.decode(""), Uri.parse(new StringBuilder().append(StringDecoderA.decode("")).append(marketplace).toString())));
                    } catch (ActivityNotFoundException e) {
                        this.activity.startActivity(new Intent(Triple.decode(""), Uri.parse(new StringBuilder().append(StringDecoderA.decode("")).append(marketplace).toString())));
                    }
                    // Opening the store counts as a click, so the click trackers fire.
                    fireClickUrls();
                } else {
                    close();
                }
            } catch (Exception ex) {
                Logger.logException("", ex);
            }
        }
        // Controls which trackers fire. Completion of playback passes false and fires the end
        // URLs. The media-control message passes true and fires the skip URLs, and in that case
        // finished is set only when there is at least one skip URL.
        if (bySystem) {
            ArrayList<String> completeUrls = this.config.getSkipUrls();
            if (completeUrls != null && completeUrls.size() > 0) {
                this.finished = true;
                for (int i = 0; i < completeUrls.size(); i++) {
                    try {
                        String url = completeUrls.get(i);
                        Logger.logInfoTagged("", Triple.decode("") + url);
                        sendTracking(url);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            if (this.listener != null && this.playerError) {
            }
            ArrayList<String> completeUrls = this.config.getEndUrls();
            if (completeUrls != null && completeUrls.size() > 0) {
                this.completionTrackingSent = true;
                for (int i = 0; i < completeUrls.size(); i++) {
                    try {
                        String url = completeUrls.get(i);
                        Logger.logInfoTagged("", StringDecoderA.decode("") + url);
                        sendTracking(url);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // A reward threshold of 100 percent is granted only on the first finish that is not a
        // skip; lower thresholds are granted by the progress poller.
        if (!this.finishHandled && this.config.getRewardNotifier() == 1 && this.config.getRewardNotifierPercent() == 100 && !this.rewardable && !bySystem) {
            this.rewardable = true;
        }
        // Set after the reward check so a second finish, such as one after a replay, cannot grant
        // the 100 percent reward again.
        this.finishHandled = true;
    }

    boolean initContext(Context activity) {
        setupContext(activity);
        return true;
    }

    /**
     * Resetting the saved position makes playVideo's remaining-time and countdown maths start from
     * zero. The player is hidden only for a completed stop; a click stop leaves it visible.
     */
    void stopVideo(boolean completed) {
        this.videoPlayer.setLastPausedPosition(0);
        if (completed) {
            setVideoHidden(true);
        }
        this.videoPlayer.stopPlayback();
        this.videoPlaying = false;
    }

    @Override
    public boolean deleteCacheEntry() {
        // Returns false when the entry file could not be deleted or any error occurred while
        // building or deleting it.
        boolean success = false;
        try {
            File target = FileCache.buildEntryFile(this.adId, this.config, "");
            success = FileCache.deleteFile(target);
        } catch (Exception e) {
        }
        return success;
    }

    boolean startVideo(Context context) {
        // Launches the hosting activity; adLoaded then lets close() finish that activity.
        OrientationActivity.start(context, this, this.config);
        this.adLoaded = true;
        return true;
    }

    /**
     * Detaches all child views first, then destroys the web views and stops the player on the UI
     * thread, where they must be torn down. Clearing the fields also lets the progress poller see
     * a null player and stop.
     */
    void releaseViews() {
        try {
            if (this.videoContainer != null) {
                this.videoContainer.removeAllViews();
            }
            if (this.rootLayout != null) {
                this.rootLayout.removeAllViews();
            }
        } catch (Exception e) {
            Logger.logErrorTagged("", Triple.decode("") + e.getMessage());
        }
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VideoAdOverlay.this.endCardView != null) {
                        VideoAdOverlay.this.endCardView.destroy();
                        VideoAdOverlay.this.endCardView = null;
                    }
                    if (VideoAdOverlay.this.backgroundView != null) {
                        VideoAdOverlay.this.backgroundView.destroy();
                        VideoAdOverlay.this.backgroundView = null;
                    }
                    if (VideoAdOverlay.this.pageView != null) {
                        VideoAdOverlay.this.pageView.destroy();
                        VideoAdOverlay.this.pageView = null;
                    }
                    if (VideoAdOverlay.this.videoPlayer != null) {
                        VideoAdOverlay.this.videoPlayer.stopPlayback();
                        VideoAdOverlay.this.videoPlayer = null;
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorTagged("", StringDecoderA.decode("") + e.getMessage());
        }
    }

    /**
     * Sets both channels to 0 for mute or to 1 for unmute and fires the matching trackers. It
     * returns false, with nothing sent, when the player or its media player is not yet available,
     * for example before onPrepared.
     */
    boolean setMuted(boolean mute) {
        boolean success = false;
        if (this.videoPlayer != null) {
            MediaPlayer player = this.videoPlayer.getMediaPlayer();
            if (player != null) {
                success = true;
                float rightVolume = 1.0f;
                float leftVolume = 0.0f;
                if (!mute) {
                    leftVolume = 1.0f;
                } else {
                    rightVolume = 0.0f;
                }
                try {
                    player.setVolume(leftVolume, rightVolume);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("", e);
                }
                if (mute) {
                    ArrayList<String> trackingUrls = this.config.getMuteUrls();
                    Logger.logLongDebug("", StringDecoderA.decode("") + trackingUrls);
                    if (trackingUrls != null && trackingUrls.size() > 0) {
                        for (int i = 0; i < trackingUrls.size(); i++) {
                            sendTracking(trackingUrls.get(i));
                        }
                    }
                } else {
                    ArrayList<String> trackingUrls = this.config.getUnmuteUrls();
                    Logger.logLongDebug("", Triple.decode("") + trackingUrls);
                    if (trackingUrls != null && trackingUrls.size() > 0) {
                        for (int i = 0; i < trackingUrls.size(); i++) {
                            sendTracking(trackingUrls.get(i));
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * The overlay page is hidden whichever way the player is switched.
     */
    void setVideoHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        this.videoPlayer.setVisibility(visibility);
        setPageHidden(true);
    }

    /**
     * The remaining time and the countdown are measured from the saved pause position. For
     * example, a 30500 ms video paused at 10000 ms gives 20 seconds left; a 5 second skip time
     * with a 2000 ms pause gives a countdown of 3. A negative countdown means the skip point has
     * passed and nothing is sent.
     */
    boolean playVideo() {
        fireStartTrackers();
        this.videoPlayer.start();
        this.videoPlaying = true;
        this.closeShown = false;
        int remaining = (this.videoPlayer.getDuration() - this.videoPlayer.getLastPausedPosition()) / 1000;
        notifyProgress(remaining);
        int countdown = ((this.videoPlayer.getSkipAllowTime() * 1000) - this.videoPlayer.getLastPausedPosition()) / 1000;
        if (countdown >= 0) {
            updateCountdown(countdown);
        }
        return true;
    }

    void setEndCardHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        this.endCardView.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        if (this.videoPlayer != null && this.pausedByUser) {
            this.pausedByUser = false;
            this.videoPlayer.resumePlayback();
            ArrayList<String> trackingUrls = this.config.getResumeUrls();
            Logger.logLongDebug("", StringDecoderA.decode("") + trackingUrls);
            if (trackingUrls != null && trackingUrls.size() > 0) {
                for (int i = 0; i < trackingUrls.size(); i++) {
                    try {
                        sendTracking(trackingUrls.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        }
        notifyProgress(this.remainingSeconds);
        if (this.skipCountdown >= 0) {
            updateCountdown(this.skipCountdown);
        }
    }

    @Override
    public void onPause() {
        if (this.videoPlayer != null && this.videoPlaying) {
            this.pausedByUser = true;
            this.videoPlayer.savePositionAndPause();
            this.remainingSeconds = Math.round((this.videoPlayer.getDuration() - this.videoPlayer.getCurrentPosition()) / 1000.0f);
            this.skipCountdown = Math.round(((this.videoPlayer.getSkipAllowTime() * 1000) - this.videoPlayer.getCurrentPosition()) / 1000.0f);
            Logger.logLongDebug("", StringDecoderA.decode("") + this.remainingSeconds);
            ArrayList<String> trackingUrls = this.config.getPauseUrls();
            Logger.logLongDebug("", Triple.decode("") + trackingUrls);
            if (trackingUrls != null && trackingUrls.size() > 0) {
                for (int i = 0; i < trackingUrls.size(); i++) {
                    try {
                        sendTracking(trackingUrls.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public boolean isVideoPlaying() {
        return this.videoPlaying;
    }

    @SuppressLint({"NewApi"})
    void createVideoPlayer() {
        this.videoPlayer = new SkippableVideoView(this.activity, this.config);
        this.videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.logWarningTagged("", JsBridge.decode("") + what + StringDecoderD.decode("") + extra);
                // Keeps the failing media player and sets the error flag; returning false lets the
                // player's default error handling run.
                VideoAdOverlay.this.videoPlayer.setMediaPlayer(mp);
                VideoAdOverlay.this.playerError = true;
                return false;
            }
        });
        this.videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                Logger.logLongDebug("", BaseStringDecoder.decode(""));
                // Keeps the prepared media player so setMuted can change its volume.
                VideoAdOverlay.this.videoPlayer.setMediaPlayer(player);
                VideoAdOverlay.this.playerError = false;
                VideoAdOverlay.this.videoPrepared = true;
                if (VideoAdOverlay.this.skipReady && !VideoAdOverlay.this.skipShown) {
                    VideoAdOverlay.this.skipShown = true;
                    int allowSkip = VideoAdOverlay.this.config.getAllowSkip();
                    int duration = VideoAdOverlay.this.videoPlayer.getDuration() / 1000;
                    VideoAdOverlay.this.sendSkipInfo(allowSkip, duration);
                }
                // Pushes the same remaining-time and countdown values as playVideo as soon as the
                // duration is known.
                int remaining = (VideoAdOverlay.this.videoPlayer.getDuration() - VideoAdOverlay.this.videoPlayer.getLastPausedPosition()) / 1000;
                VideoAdOverlay.this.notifyProgress(remaining);
                int countdown = ((VideoAdOverlay.this.videoPlayer.getSkipAllowTime() * 1000) - VideoAdOverlay.this.videoPlayer.getLastPausedPosition()) / 1000;
                if (countdown >= 0) {
                    VideoAdOverlay.this.updateCountdown(countdown);
                }
                // Polls playback progress until all quartile trackers have fired.
                VideoAdOverlay.this.videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoAdOverlay.this.videoPlayer != null) {
                            // The fraction played, from 0 to 1; the reward check multiplies it by
                            // 100 to compare with the notifier percentage.
                            float percentage = (float) VideoAdOverlay.this.videoPlayer.getCurrentPosition() / VideoAdOverlay.this.videoPlayer.getDuration();
                            // A percent of -1 turns off this reward; otherwise the reward is
                            // granted once the fraction played reaches the configured percentage.
                            if (!VideoAdOverlay.this.rewardable && VideoAdOverlay.this.config.getRewardNotifier() == 1 && VideoAdOverlay.this.config.getRewardNotifierPercent() != -1) {
                                float rnp = VideoAdOverlay.this.config.getRewardNotifierPercent();
                                float pct = 100.0f * percentage;
                                if (pct >= rnp) {
                                    VideoAdOverlay.this.rewardable = true;
                                }
                            }
                            if (!VideoAdOverlay.this.quarterSent && percentage >= 0.25d) {
                                Logger.logInfoTagged("", BaseStringDecoder.decode(""));
                                VideoAdOverlay.this.quarterSent = true;
                                ArrayList<String> trackingUrls = VideoAdOverlay.this.config.getProgress25Urls();
                                if (trackingUrls != null && trackingUrls.size() > 0) {
                                    for (int i = 0; i < trackingUrls.size(); i++) {
                                        try {
                                            String url = trackingUrls.get(i);
                                            Logger.logInfoTagged("", AdCreative.decode("") + url);
                                            VideoAdOverlay.this.sendTracking(url);
                                        } catch (Exception ex) {
                                            Logger.logErrorTagged("", BaseStringDecoder.decode("") + ex.getMessage());
                                        }
                                    }
                                } else {
                                    Logger.logInfoTagged("", AdCreative.decode(""));
                                }
                            }
                            if (!VideoAdOverlay.this.midpointSent && percentage >= 0.5d) {
                                Logger.logInfoTagged("", BaseStringDecoder.decode(""));
                                VideoAdOverlay.this.midpointSent = true;
                                ArrayList<String> trackingUrls = VideoAdOverlay.this.config.getProgress50Urls();
                                if (trackingUrls != null && trackingUrls.size() > 0) {
                                    for (int i = 0; i < trackingUrls.size(); i++) {
                                        try {
                                            String url = trackingUrls.get(i);
                                            Logger.logInfoTagged("", AdCreative.decode("") + url);
                                            VideoAdOverlay.this.sendTracking(url);
                                        } catch (Exception ex) {
                                            Logger.logErrorTagged("", BaseStringDecoder.decode("") + ex.getMessage());
                                        }
                                    }
                                } else {
                                    Logger.logInfoTagged("", AdCreative.decode(""));
                                }
                            }
                            if (!VideoAdOverlay.this.thirdQuartileSent && percentage >= 0.75d) {
                                Logger.logInfoTagged("", BaseStringDecoder.decode(""));
                                VideoAdOverlay.this.thirdQuartileSent = true;
                                ArrayList<String> trackingUrls = VideoAdOverlay.this.config.getProgress75Urls();
                                if (trackingUrls != null && trackingUrls.size() > 0) {
                                    for (int i = 0; i < trackingUrls.size(); i++) {
                                        try {
                                            String url = trackingUrls.get(i);
                                            Logger.logInfoTagged("", AdCreative.decode("") + url);
                                            VideoAdOverlay.this.sendTracking(url);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                            // The poller stops only after all three quartiles have fired, or once
                            // the player field is cleared. Otherwise it runs again every 500 ms.
                            if (VideoAdOverlay.this.quarterSent && VideoAdOverlay.this.midpointSent && VideoAdOverlay.this.thirdQuartileSent) {
                                return;
                            }
                            VideoAdOverlay.this.videoPlayer.postDelayed(this, 500L);
                        }
                    }
                });
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.videoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Logger.logWarningTagged("", CrashHandler.decode("") + what + XorDecoderA.decode("") + extra);
                    return false;
                }
            });
        }
        this.videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Logger.logLongDebug("", Triple.decode(""));
                // finished is set before finishAd runs, so it is already true while the completion
                // trackers are being sent.
                VideoAdOverlay.this.finished = true;
                VideoAdOverlay.this.finishAd(false);
            }
        });
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (this.config.isKeepAspectRatio()) {
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        this.rootLayout.addView(this.videoPlayer, layout);
        // The path comes from the closing-HTML field, where preloading stored the downloaded media
        // file.
        this.videoPlayer.setVideoPath(this.config.getClosingHtml());
    }

    /**
     * Works like finishAd but uses the invitation card. With no invitation HTML it starts the
     * timeout and closes. The accept-invitation trackers fire after either branch, unless the
     * device is offline.
     */
    void showFallback() {
        Logger.logLongDebug("", StringDecoderA.decode(""));
        stopVideo(true);
        Context context = this.activity.getApplicationContext();
        if (!CrashReporter.isOnline(context)) {
            BrowserWebView.showToast(context);
            closeSilently();
            return;
        }
        boolean hasCustomHtml = loadInlineCard();
        if (!hasCustomHtml) {
            try {
                startTimeout(this.listener, this.adId, null);
                close();
            } catch (Exception ex) {
                Logger.logException("", ex);
            }
        }
        ArrayList<String> completeUrls = this.config.getAcceptInvitationUrls();
        Logger.logLongDebug("", Triple.decode("") + completeUrls);
        if (completeUrls != null && completeUrls.size() > 0) {
            this.finished = true;
            for (int i = 0; i < completeUrls.size(); i++) {
                try {
                    String url = completeUrls.get(i);
                    Logger.logInfoTagged("", StringDecoderA.decode("") + url);
                    sendTracking(url);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Unlike the end card, this card gets no close button and no native-open setting. It returns
     * false, after the old card has already been removed, when the invitation HTML is empty.
     */
    boolean loadInlineCard() {
        if (this.endCardView != null) {
            this.videoContainer.removeView(this.endCardView);
            this.endCardView = null;
        }
        String invitationHtml = this.config.getInvitationHtml();
        if (invitationHtml == null || "".equals(invitationHtml)) {
            return false;
        }
        if (this.endCardView == null) {
            this.endCardView = new BrowserWebView(this.activity, this);
            this.endCardView.setBackgroundColor(Color.TRANSPARENT);
            this.endCardView.setVisibilityControl(false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            ViewGroup parent = (ViewGroup) this.endCardView.getParent();
            if (parent != null) {
                parent.removeView(this.endCardView);
            }
            this.videoContainer.addView(this.endCardView, layout);
            this.endCardView.requestFocus();
        }
        setEndCardHidden(false);
        this.endCardView.setLoadingURL(null);
        loadHtml(this.endCardView, invitationHtml);
        this.closeShown = true;
        if (this.pageView != null) {
            this.pageView.clearView();
        }
        return true;
    }

    /**
     * Views are released and the cache entry deleted before the state callback, so listeners are
     * told only after teardown. The hosting activity is finished only if startVideo ran, and the
     * close is reported only if a page had loaded.
     */
    public void close() {
        releaseViews();
        deleteCacheEntry();
        FileCache.trimExpired();
        if (this.callback != null) {
            this.callback.onStateChanged(false);
        }
        if (this.activity != null && this.adLoaded) {
            this.activity.close();
        }
        if (this.loaded) {
            closeAd(this.listener, this.adId);
        }
    }

    /**
     * Reloads the media from the stored path and restarts at zero. It resets the skip handshake
     * and the quartile flags so their trackers can fire again, and reloads the overlay page. The
     * reward flag is kept, so a reward is not granted twice. It always returns true.
     */
    boolean replayVideo() {
        setVideoHidden(false);
        this.videoPlayer.setVideoPath(this.config.getClosingHtml());
        this.videoPlayer.seekTo(0);
        this.videoPlayer.start();
        this.skipReady = false;
        this.videoPrepared = false;
        this.skipShown = false;
        if (this.pageView != null) {
            String overlayHtml = this.config.getOverlayHtml();
            if (overlayHtml != null && overlayHtml.length() > 0) {
                this.pageView.setLoadingURL(null);
                loadHtml(this.pageView, overlayHtml);
            }
        }
        this.videoPlaying = true;
        this.closeShown = false;
        this.quarterSent = false;
        this.midpointSent = false;
        this.thirdQuartileSent = false;
        ArrayList<String> completeUrls = this.config.getReplayUrls();
        Logger.logLongDebug("", Triple.decode("") + completeUrls);
        if (completeUrls != null && completeUrls.size() > 0) {
            for (int i = 0; i < completeUrls.size(); i++) {
                Logger.logLongDebug("", StringDecoderA.decode("") + completeUrls.get(i));
                sendTracking(completeUrls.get(i));
            }
            return true;
        }
        return true;
    }

    public boolean isCloseShown() {
        return this.closeShown;
    }

    /**
     * Returns false and creates nothing when there is no overlay HTML. The view is reused across
     * calls and detached from any parent before being added to the container again, and it is
     * always left hidden.
     */
    boolean loadMainPage() {
        String content = this.config.getOverlayHtml();
        if (content == null || content.length() == 0) {
            return false;
        }
        if (this.pageView == null) {
            this.pageView = new BrowserWebView(this.activity, this);
            this.pageView.setVisibilityControl(false);
            this.pageView.setBackgroundColor(Color.TRANSPARENT);
        }
        ViewGroup parent = (ViewGroup) this.pageView.getParent();
        if (parent != null) {
            parent.removeView(this.pageView);
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoContainer.addView(this.pageView, layout);
        this.pageView.setLoadingURL(null);
        loadHtml(this.pageView, content);
        setPageHidden(true);
        return true;
    }

    /**
     * Sends each click-tracking URL; an error on one is swallowed so the rest are still sent.
     */
    public void fireClickUrls() {
        ArrayList<String> clickUrls = this.config.getClickTrackingUrls();
        Logger.logLongDebug("", StringDecoderA.decode("") + clickUrls);
        if (clickUrls != null && clickUrls.size() > 0) {
            for (int i = 0; i < clickUrls.size(); i++) {
                try {
                    Logger.logLongDebug("", Triple.decode("") + clickUrls.get(i));
                    sendTracking(clickUrls.get(i));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The background page goes straight into the root layout, not the container, so it fills the
     * screen behind the video. It returns false when there is no background HTML.
     */
    boolean loadBackgroundPage() {
        String content = this.config.getBackgroundHtml();
        if (content == null || content.length() == 0) {
            return false;
        }
        if (this.backgroundView == null) {
            this.backgroundView = new BrowserWebView(this.activity, this);
            this.backgroundView.setVisibilityControl(false);
        }
        ViewGroup parent = (ViewGroup) this.backgroundView.getParent();
        if (parent != null) {
            parent.removeView(this.backgroundView);
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.backgroundView, layout);
        this.backgroundView.setLoadingURL(null);
        loadHtml(this.backgroundView, content);
        return true;
    }
}
