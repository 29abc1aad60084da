/*
 * Wraps android.util.Log with error and info calls, with and without a tag, plus exception logging
 * with the stack trace. One debug call splits long messages into several log lines.
 */
package com.app.log;

import android.util.Log;

// Log helpers of the SDK over android.util.Log
public class Logger {

    private static final String TAG = "AdSdk";

    public static void logError(String msg) {
        // String.valueOf writes a null message as the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logErrorTagged(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Exception e) {
        // An exception without a message still logs, with null as its text, and the stack trace is
        // passed along.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        Log.i(tag, msg);
    }

    // Long messages are split, since the log cuts a line at about 4000 characters
    public static void logLongDebug(String tag, String msg) {
        // A 9000-character message goes out as three lines: characters 0–3999, 4000–7999 and
        // 8000–8999. An empty message logs nothing.
        for (int start = 0; start < msg.length(); start += 4000) {
            Log.d(tag, msg.substring(start, Math.min(msg.length(), start + 4000)));
        }
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logWarningTagged(String tag, String msg) {
        Log.w(tag, msg);
    }
}
