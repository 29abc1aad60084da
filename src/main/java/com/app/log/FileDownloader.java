/*
 * Downloads a URL to a file and reports the absolute path, or null on any failure, through a
 * callback. Each call gets its own background thread. downloadAsync creates the handler, the
 * worker thread runs download, and the result comes back through handler.post, so callbacks never
 * run on the worker thread. The shared instance holds no state.
 */
package com.app.log;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads files in the background and reports on the main thread
public class FileDownloader {

    public interface DownloadCallback {
        // path of the downloaded file, or null when the download failed
        void onComplete(String path);
    }

    private static final FileDownloader instance = new FileDownloader();

    public static FileDownloader getInstance() {
        return instance;
    }

    public void downloadAsync(final String url, final String dir, final String fileName, final DownloadCallback callback) {
        // Bound to the main looper explicitly, so a caller on any thread still gets its callback
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread, so downloads run in parallel with no queue or
                // limit.
                final String path = download(url, new File(dir, fileName));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(path);
                    }
                });
            }
        }).start();
    }

    private String download(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only 200 counts as success; any other status is logged and returns null without
                // touching the target file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.logErrorTagged("FileDownloader", url + " answered " + connection.getResponseCode());
                    return null;
                }
                // Missing parent folders are created first, so the first download into a new cache
                // directory can write its file.
                target.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                // Opening the stream truncates any existing file with the same name, so each
                // download replaces the last.
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return target.getAbsolutePath();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.logException("FileDownloader", e);
            // On any exception the partly written target is deleted, so a failed download leaves
            // no half-written file under that name.
            target.delete();
            return null;
        }
    }
}
