/*
 * Holds the state and shared helpers that concrete ad controllers build on: subclasses implement
 * initAd, loadAd, closeSilently, isReady and deleteCacheEntry. This class records per-id load and
 * show timestamps in static maps, forwards events to a MessageCallback, and builds the
 * close-button overlay. Instance flags such as dismissed, canSkip, silent and rewardable are
 * written here and read by Runnables posted on the controller's Handler, so a delayed task sees
 * each flag's value when it runs, not when it was posted. closeAd clears the activity reference
 * and pending handler tasks, so the UI helpers need activity and handler set before they are
 * called.
 */
package com.ads.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braratra.JsBridge;
import com.app.log.Constants;
import com.app.log.Logger;
import com.ads.service.CrashReporter;
import com.ads.service.MonitorService;
import com.ads.strings.xor.XorDecoderA;
import com.app.webview.MessageCallback;
import com.app.webview.WebViewController;

import java.util.HashMap;

/**
 * Shared base for all ad controllers. Provides elapsed-time tracking
 * and close-button UI helpers.
 */
abstract public class BaseAdController implements WebViewController {
    protected AdCreative config;
    protected OrientationActivity activity = null;
    protected Handler handler;
    protected boolean enabled = false;
    protected boolean loaded = false;
    protected boolean shown = false;
    protected boolean dismissed = false;
    /**
     * Becomes true only once the close button is actually on screen, either at once or after the
     * close delay.
     */
    protected boolean canSkip = false;
    /**
     * When true, closeAd skips the onAdClosed callback and the reward log.
     */
    protected boolean silent = false;
    /**
     * Set only by reward(); closeAd passes it to onAdClosed.
     */
    protected boolean rewardable = false;

    /**
     * These static fields are shared by every controller instance; adId in particular holds
     * whichever id the latest initialize call stored.
     */
    protected static MessageCallback listener = null;
    protected static String adId;
    /**
     * Keyed by ad id and holding System.currentTimeMillis() values; each new record overwrites the
     * old one, and nothing here removes entries.
     */
    protected static HashMap<String, Long> shownTimes = new HashMap<String, Long>();
    protected static HashMap<String, Long> loadedTimes = new HashMap<String, Long>();
    protected static String pendingKey = null;
    /**
     * Returns whole seconds from show to load for an id, or 0 when either timestamp is missing or
     * the load time is not later than the show time. For example, shown at 2000 ms and loaded at
     * 9500 ms gives 7500 / 1000 = 7, while loaded at 2000 and shown at 9500 gives 0.
     */
    public static long getElapsedSeconds(String s)
    {
        Long shown = shownTimes.get(s);
        Long loaded = loadedTimes.get(s);
        long elapsed = 0;
        if (shown == null || loaded == null) {
            return 0L;
        } else {
            long shownVal = shown.longValue();
            long loadedVal = loaded.longValue();
            if (loadedVal > shownVal) {
                elapsed = (loadedVal - shownVal) / 1000L;
            }
        }
        return elapsed;
    }

    /**
     * Stores the show time even when deferred is true; deferred only suppresses the onAdShown
     * callback.
     */
    public static void recordShown(MessageCallback mc, String s, boolean deferred) {
        shownTimes.put(s, System.currentTimeMillis());
        StringBuilder msg = new StringBuilder();
        msg.append(JsBridge.decode(""));
        msg.append(s);
        msg.append(XorDecoderA.decode(""));
        Logger.logInfo(msg.toString());
        if (mc != null && !deferred) {
            mc.onAdShown(s);
        }
    }

    public static void recordLoaded(MessageCallback mc, String s) {
        loadedTimes.put(s, System.currentTimeMillis());
        StringBuilder msg = new StringBuilder();
        msg.append(JsBridge.decode(""));
        msg.append(s);
        msg.append(XorDecoderA.decode(""));
        Logger.logInfo(msg.toString());
        if (mc != null) {
            mc.onAdLoaded(s);
        }
    }

    public static void sendTracking(String url) {
        // Wraps the single URL in a one-element array with a fresh request object.
        com.ads.load.AdLoader.load(new com.ads.load.AdLoader.AdLoadRequest(), new String[]{url});
    }

    public abstract void initAd(Context ctx, String id, AdCreative creative);

    public abstract void loadAd(MessageCallback listener);

    // close methods
    public void closeAd(MessageCallback mc, String s) {
        // Set first so that a startTimeout task which still runs sees the ad as dismissed and does
        // not open its URL.
        dismissed = true;
        if (activity != null && handler != null) {
            // Drops every pending task on this handler, including a startTimeout redirect and the
            // close-delay swap posted by addCloseButton.
            handler.removeCallbacksAndMessages(null);
        }
        StringBuilder msg = new StringBuilder();
        msg.append(XorDecoderA.decode(""));
        msg.append(s);
        msg.append(JsBridge.decode(""));
        Logger.logInfo(msg.toString());
        // Runs before activity is cleared because it needs the activity's application context.
        if (CrashReporter.isEnabled() && activity != null) {
            CrashReporter.report(activity.getApplicationContext(), s, null, CrashReporter.isEnabled());
        }
        if (activity != null) {
            activity = null;
        }
        // With silent set, neither the close callback nor the reward log happens.
        if (mc != null && !silent) {
            mc.onAdClosed(s, rewardable);
           if(rewardable){
               String rewardMsg = XorDecoderA.decode("");
               Logger.logInfo(rewardMsg);
           }
        }
    }

    /**
     * Opens the given URL after 15 seconds unless the ad has been dismissed by then.
     *
     * @param s the ad's id
     */
    public void startTimeout(MessageCallback mc, String s, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(JsBridge.decode(""));
        sb.append(s);
        sb.append(XorDecoderA.decode(""));
        Logger.logInfo(sb.toString());
        // The delayed task is posted only when activity, handler and url are all present;
        // onAdClicked below fires either way.
        if (activity != null && handler != null && url != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfoTagged("", XorDecoderA.decode("") + dismissed);
                    // dismissed is read when the task runs, 15000 ms after this call, not when it
                    // is posted.
                    if (!dismissed) {
                        closeSilently();
                        AdLoader.openUrl(activity, url);
                    }
                }
            }, 15000);
        }
        if (mc != null) {
            mc.onAdClicked(s);
        }
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    @Override
    public void reward() {
        // Flips rewardable at most once, and only when the creative's reward notifier value is 1.
        if (config != null && config.getRewardNotifier() == 1 && !rewardable) {
            rewardable = true;
        }
    }

    @Override
    public void reportFailure(Context ctx) {
            if (CrashReporter.isEnabled()) {
                CrashReporter.report(ctx, adId, null, CrashReporter.isEnabled());
            }
    }

    @Override
    public void onLoadFailed(Context ctx, String s) {
        // Marks the controller as shown even though loading failed, then reports through the
        // static listener and the static adId.
        shown = true;
        AdLoader.notifyListener(listener, adId, s, false, false);
    }

    public void initialize(Context ctx, String id, AdCreative creative) {
        this.adId = id;
        this.config = creative;
        // The return value of isReady is discarded.
        isReady();
    }

    public abstract void closeSilently();
    public abstract boolean isReady();
    public abstract boolean deleteCacheEntry();

    public void onResume() {}

    /**
     * Adds a close button over the web view. When a close delay is configured,
     * a rotating spinner is shown in its place until the delay has passed.
     */

    protected void addCloseButton(int closeMode, final WebView webView, final RelativeLayout relativeLayout) {
        // The button is square and sized by the creative's close size. Its margins are 10% of that
        // size using integer division, so a size of 48 gives 48 * 10 / 100 = 4 pixels.
        int btnWidth = config.getCloseSize();
        int btnHeight = config.getCloseSize();
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(btnWidth, btnHeight);
        // Any other closeMode leaves zero margins and, below, only the ALIGN_TOP rule.
        if (closeMode == Constants.CLOSE_TOP_LEFT) {
            marginParams.setMargins(btnWidth * 10 / 100, btnHeight * 10 / 100, 0, 0);
        } else if (closeMode == Constants.CLOSE_TOP_RIGHT) {
            marginParams.setMargins(0, btnHeight * 10 / 100, btnWidth * 10 / 100, 0);
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);

        // A fixed id is needed because the RelativeLayout rules refer to their anchor view by id.
        webView.setId(88888888);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
        if (closeMode == Constants.CLOSE_TOP_LEFT) {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
        } else if (closeMode == Constants.CLOSE_TOP_RIGHT) {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
        }


        // close image view
        final ImageButton closeBtn = new ImageButton(activity);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(webView, true);
            }
        });

            // BitmapFactory.decodeFile returns null when the file is missing or unreadable, which
            // leaves the button without an image.
            final Bitmap images = BitmapFactory.decodeFile(FileCache.getDirPath() + JsBridge.decode("") + FileCache.dataSuffix);
        closeBtn.setImageBitmap(images);

        // A delay of 0 shows the button at once; otherwise a spinner holds the same spot until the
        // delay ends.
        if (config.getCloseDelay() == 0) {
            canSkip = true;
            relativeLayout.addView(closeBtn, layoutParams);
        } else {
            Drawable spinnerImage = Drawable.createFromPath(FileCache.getDirPath() + XorDecoderA.decode("") + FileCache.metaSuffix);
            final ImageView spinner = new ImageView(activity);
            spinner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            spinner.setPadding(0, 0, 0, 0);
            spinner.setBackgroundDrawable(spinnerImage);

            // Makes one full turn every 2000 ms around the view's centre, repeating without end.
            RotateAnimation rotate = new RotateAnimation(
                    0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(2000);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            spinner.startAnimation(rotate);
            // The empty listener makes the spinner clickable, so taps on it are consumed instead
            // of reaching the views beneath.
            spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            relativeLayout.addView(spinner, layoutParams);

            // Swaps the spinner for the button, reusing the same layout params. A close delay of 5
            // gives 5 * 1000 = 5000 ms. closeAd removes this task along with the other handler
            // callbacks.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner.clearAnimation();
                    relativeLayout.removeView(spinner);
                    relativeLayout.addView(closeBtn, layoutParams);
                    canSkip = true;

                }
            }, config.getCloseDelay() * 1000);
        }
    }

    public void onPause() {
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Start the monitor service to detect if user has installed the advertised app.
     */
    protected void startMonitorService() {
        // The service starts only when both the marketplace app id and the install tracking URL
        // are non-null and non-empty.
        if (config.getMarketplaceAppId() == null || "".equals(config.getMarketplaceAppId()) ||
                config.getAppDetectedTrackingUrl() == null || "".equals(config.getAppDetectedTrackingUrl())) {
        } else {
            // These extra keys must match the keys MonitorService reads in handleStart, because it
            // looks values up by key and falls back to defaults when one is absent.
            Intent intent = new Intent(activity, MonitorService.class);
            intent.putExtra(JsBridge.decode(""), config.getMarketplaceAppId());
            intent.putExtra(XorDecoderA.decode(""), System.currentTimeMillis());
            intent.putExtra(JsBridge.decode(""), config.getAppDetectedTime());
            intent.putExtra(XorDecoderA.decode(""), config.getAppDetectedTrackingUrl());
            intent.putExtra(JsBridge.decode(""), config.isAppDetectedOpen());
            activity.startService(intent);
        }
    }
}
