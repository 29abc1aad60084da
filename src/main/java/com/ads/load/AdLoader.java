/*
 * Sends GET requests to a list of tracking URLs, one after another, on one new background thread.
 * It logs each response code and logs and skips any URL that fails. The caller gets no result and
 * does not wait. The request object carries only the timeout, which is used both for connecting
 * and for reading.
 */
package com.ads.load;

import com.app.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

// Sends the SDK's tracking pings
public class AdLoader {

    public static class AdLoadRequest {
        /**
         * Used as both the connect and the read timeout of every URL; 15000 ms unless changed.
         */
        int timeoutMillis = 15000;
    }

    // Requests each URL in the background
    public static void load(final AdLoadRequest request, final String[] urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(request.timeoutMillis);
                        connection.setReadTimeout(request.timeoutMillis);
                        // getResponseCode sends the request and waits for the status line, so this
                        // call is the ping itself; the body is never read.
                        Logger.logLongDebug("AdLoader", url + " answered " + connection.getResponseCode());
                        connection.disconnect();
                    } catch (Exception e) {
                        // A bad URL or a network error on one entry is only logged, and the loop
                        // goes on to the next URL.
                        Logger.logException("AdLoader", e);
                    }
                }
            }
        }).start();
    }
}
