/*
 * Runs an ad session. start reads the server address from a system property and downloads the
 * creative JSON in the background. Back on the main thread it parses the creative and refreshes
 * the zipped resources when FileCache reports a change. It then either marks an HTML ad ready or
 * hands a video creative to VideoAdOverlay for preloading. One static instance holds the creative,
 * the placement and the flags ready and showing. showAd builds a controller only when ready is set
 * and no ad is showing, and the StateCallback methods update those flags as controllers report
 * back.
 */
package com.ads.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.log.FileDownloader;
import com.app.log.Logger;
import com.app.webview.MessageCallback;
import com.app.webview.StateCallback;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Entry of the SDK: starts its session (fetches the creative, its resources and media), keeps the
 * SDK's state and shows the ready ad when an activity resumes.
 */
public class AdLoader implements StateCallback {
    // Session start mode: the fetched creative is cached at once
    public static final int AUTO_CACHE = 1;

    // The setting that gives the ad server's address; without it no request is made
    public static final String SERVER_SETTING = "ads.server.url";

    /**
     * Both files land in FileCache's directory under these fixed names, so each fetch writes over
     * the files of the previous one.
     */
    private static final String CREATIVE_FILE = "creative.json";
    private static final String RESOURCE_FILE = "resources.zip";

    /**
     * The one instance whose fields every static entry point reads and writes; the download
     * callbacks that change it run on the main thread, because FileDownloader posts them there.
     */
    private static final AdLoader instance = new AdLoader();
    /**
     * Static, so one listener serves every session; show hands it to each controller, and fetch
     * uses it for failure reports.
     */
    private static MessageCallback listener;

    private AdCreative creative;
    private String placement;
    /**
     * True once an ad can be shown; start and show clear it, and onEvent recomputes it.
     */
    private boolean ready;
    /**
     * Set and cleared only through onStateChanged; while it is true, show does nothing and onEvent
     * leaves ready alone.
     */
    private boolean showing;

    public static void setListener(MessageCallback callback) {
        listener = callback;
    }

    // A new session drops the ad that an earlier one made ready
    public static void start(Context context, String placement, int mode) {
        // Cleared first, so even an early return for a missing server leaves no stale ad to show.
        instance.ready = false;
        FileCache.initCacheDir(context);
        FileCache.trimExpired();
        String server = System.getProperty(SERVER_SETTING);
        // A missing or empty setting ends the session here: the cache directory is set up, but
        // nothing is fetched and the listener hears nothing.
        if (server == null || "".equals(server)) {
            return;
        }
        // The application context is passed on rather than the caller's, since the asynchronous
        // callbacks keep it after this call returns.
        instance.fetch(context.getApplicationContext(), placement, server, mode == AUTO_CACHE);
    }

    public static void showAd(Context context) {
        instance.show(context);
    }

    public static void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app can handle the URL, the failure is only logged.
            Logger.logException("AdLoader", e);
        }
    }

    // Reports a failed ad to the listener
    public static void notifyListener(MessageCallback listener, String adId, String reason, boolean closable, boolean silent) {
        // The error is logged even when silent is set; silent skips only the listener call.
        Logger.logErrorTagged("AdLoader", adId + ": " + reason);
        if (listener != null && !silent) {
            listener.onAdFailed(adId, reason, closable);
        }
    }

    private void fetch(final Context context, final String placement, String server, final boolean autoCache) {
        FileDownloader.getInstance().downloadAsync(server, FileCache.getDirPath(), CREATIVE_FILE, new FileDownloader.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                // A failed download (null path), an unreadable file (readJson gives null) or a
                // creative that fromJson rejects all end in the same "no creative" report, with
                // the placement as the ad id.
                AdCreative fetched = path == null ? null : AdCreative.fromJson(readJson(path));
                if (fetched == null) {
                    notifyListener(listener, placement, "no creative", false, false);
                    return;
                }
                // the creative's cache entry is named by the time it was fetched
                fetched.setTimeout(System.currentTimeMillis());
                // The fields are replaced only after parsing succeeds, so a failed fetch keeps the
                // earlier creative, although start has already cleared ready.
                creative = fetched;
                AdLoader.this.placement = placement;
                // Resources are fetched only when FileCache reports a change for this URL; that
                // download runs alongside the rest of this method and does not hold back ready.
                if (FileCache.hasChanged(context, fetched.getResourceUrl())) {
                    downloadResources(context, fetched.getResourceUrl());
                }
                // A creative without media is ready at once; without auto-cache it is not written
                // to the cache, but show can still use it from memory.
                if (!fetched.isMediaPresent()) {
                    if (autoCache) {
                        FileCache.writeEntry(FileCache.buildEntryFile(placement, fetched, ""), fetched);
                    }
                    ready = true;
                } else if (autoCache) {
                    // A video creative is not made ready here; without auto-cache it is neither
                    // preloaded nor made ready at all by this method.
                    VideoAdOverlay.preloadAd(fetched, placement, AdLoader.this, false, true);
                }
            }
        });
    }

    private static JSONObject readJson(String path) {
        try {
            File file = new File(path);
            // The array is sized from the file length, and readFully fails if the file holds fewer
            // bytes than that.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            // Any read or parse error is logged and gives null, which fetch treats as no creative.
            Logger.logException("AdLoader", e);
            return null;
        }
    }

    private void downloadResources(final Context context, final String resourceUrl) {
        FileDownloader.getInstance().downloadAsync(resourceUrl, FileCache.getDirPath(), RESOURCE_FILE, new FileDownloader.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                // The URL's hash is stored only after both the download and the extraction
                // succeed, so a failed attempt is not recorded as done.
                if (path != null && FileCache.extractArchive(FileCache.getDirPath(), RESOURCE_FILE)) {
                    FileCache.storeHash(context, resourceUrl);
                }
            }
        });
    }

    private void show(Context context) {
        if (!ready || showing) {
            return;
        }
        // ready is cleared before the controller is built, so repeated resumes show the same
        // fetched ad at most once, until onEvent sets ready again.
        ready = false;
        BaseAdController controller;
        // A creative with media gets the video overlay, any other gets the HTML interstitial; both
        // report back to this object as their StateCallback.
        if (creative.isMediaPresent()) {
            controller = new VideoAdOverlay(context, this);
        } else {
            controller = new InterstitialAd(context, this);
        }
        // The controller receives the listener before initAd gives it the placement and creative.
        controller.loadAd(listener);
        controller.initAd(context, placement, creative);
    }

    // A video creative's media was preloaded, or a shown ad's page is ready
    @Override
    public void onEvent(String eventName, boolean status, boolean extraInfo) {
        // Events that arrive while an ad is showing are ignored; otherwise ready follows whether
        // the creative has closing HTML, so a creative without it never becomes ready this way.
        if (!showing && creative != null) {
            ready = creative.getClosingHtml() != null;
        }
    }

    // An ad is shown (true) or closed (false)
    @Override
    public void onStateChanged(boolean newState) {
        showing = newState;
    }
}
