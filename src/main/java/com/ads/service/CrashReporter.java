/*
 * Provides two static helpers. report logs the package name, ad id and detail at info level, and
 * isOnline checks for a connected active network.
 */
package com.ads.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.log.Logger;

// Reports ad events for diagnosis; off unless enabled
public class CrashReporter {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void report(Context context, String adId, String detail, boolean enabled) {
        // This parameter hides the static field of the same name, so only the caller's value
        // decides whether anything is logged.
        if (enabled) {
            Logger.logInfoTagged("CrashReporter", context.getPackageName() + " " + adId + " " + detail);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does one that exists but is not
        // connected.
        return info != null && info.isConnected();
    }
}
