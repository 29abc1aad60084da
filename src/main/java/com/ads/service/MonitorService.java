/*
 * Keeps a map of packages to watch and polls it with one repeating task on its Handler. Each start
 * command adds or refreshes one entry and restarts that task. On each pass an installed package
 * fires its tracking URL, optionally its launch intent, and is removed; an entry past its timeout
 * is dropped instead. When the map empties, the service tries to stop itself with the id of the
 * start command that scheduled the current task.
 */
package com.ads.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.braratra.JsBridge;
import com.app.log.CrashHandler;
import com.app.log.DeviceInfo;
import com.app.log.Logger;
import com.app.log.Triple;
import com.ads.overlay.AdCreative;
import com.ads.overlay.BaseAdController;
import com.ads.strings.StringDecoderA;
import com.ads.strings.xor.XorDecoderA;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service that watches for the installation of the given packages and
 * reports each one once it is installed or drops it after its timeout.
 */

public class MonitorService extends Service {

    /**
     * Static but recreated in onCreate, so its contents last only as long as the service instance.
     * Being a ConcurrentHashMap lets the polling loop remove entries while iterating.
     */
    private static ConcurrentHashMap<String, WatchEntry> watchList;
    private Handler handler;
    private final IBinder binder = new LocalBinder();
    protected void handleStart(Intent myIntent, final int startId) {
        // Missing extras fall back to the current time for the start time, a 600 s timeout, a 10 s
        // interval and no launch.
        final WatchEntry testEntry = new WatchEntry();
        testEntry.packageName = myIntent.getStringExtra(XorDecoderA.decode(""));
        testEntry.startTime = myIntent.getLongExtra(CrashHandler.unscrambleText(""), new Date().getTime());
        testEntry.timeoutSeconds = myIntent.getIntExtra(XorDecoderA.decode(""), 600);
        testEntry.target = myIntent.getStringExtra(CrashHandler.unscrambleText(""));
        testEntry.launchAfter = myIntent.getBooleanExtra(XorDecoderA.decode(""), false);
        testEntry.intervalSeconds = myIntent.getIntExtra(CrashHandler.unscrambleText(""), 10);
        // Clears the previous polling task so only the one posted below runs; its entries stay in
        // the map and are picked up by the new task.
        if (watchList.size() > 0) {
            handler.removeCallbacksAndMessages(null);
        }
        // A repeated package updates the existing entry in place, restarting its timeout from the
        // new start time.
        if (watchList.containsKey(testEntry.packageName)) {
            Log.d("", XorDecoderA.decode(""));
            WatchEntry existing = watchList.get(testEntry.packageName);
            existing.startTime = testEntry.startTime;
            existing.timeoutSeconds = testEntry.timeoutSeconds;
            existing.target = testEntry.target;
            existing.launchAfter = testEntry.launchAfter;
            existing.intervalSeconds = testEntry.intervalSeconds;
        } else {
            watchList.put(testEntry.packageName, testEntry);
        }
        String msg = CrashHandler.unscrambleText("") + startId + XorDecoderA.decode("") + watchList;
        Logger.logLongDebug("", msg);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ConcurrentHashMap's iterator tolerates the removals below without throwing.
                for (Map.Entry<String, WatchEntry> entryEntry : watchList.entrySet()) {
                    WatchEntry currentEntry = entryEntry.getValue();
                    Logger.logLongDebug("", StringDecoderA.decode("") + currentEntry);
                    if (DeviceInfo.isPackageInstalled(MonitorService.this, currentEntry.packageName)) {
                        Logger.logLongDebug("", Triple.unscramble(""));
                        BaseAdController.sendTracking(currentEntry.target);
                        if (currentEntry.launchAfter) {
                            PackageManager pm = getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(currentEntry.packageName);
                            if (launchIntent != null) {
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                        }
                        watchList.remove(entryEntry.getKey());
                    } else {
                        // For example, startTime 100000 with timeoutSeconds 600 is dropped once
                        // the clock passes 100000 + 600 * 1000 = 700000 ms.
                        if (System.currentTimeMillis() > currentEntry.startTime + currentEntry.timeoutSeconds * 1000L) {
                            Logger.logLongDebug("", StringDecoderA.decode(""));
                            watchList.remove(entryEntry.getKey());
                        }
                    }
                }
                if (watchList.entrySet().size() > 0) {
                    // Every entry is polled at the interval of the entry from the most recent
                    // start command, not at its own interval.
                    handler.postDelayed(this, testEntry.intervalSeconds * 1000);
                } else {
                    Logger.logLongDebug("", Triple.unscramble("") + startId);
                    // stopSelfResult stops the service only when startId is the latest one
                    // received. If a newer start arrived, it returns false and the service keeps
                    // running.
                    if (stopSelfResult(startId)) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }, testEntry.intervalSeconds * 1000);
    }

   @Override
    public void onCreate() {
        handler = new Handler();
        watchList = new ConcurrentHashMap<String, WatchEntry>();
        Logger.logLongDebug("", CrashHandler.unscrambleText(""));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        Logger.logLongDebug(CrashHandler.unscrambleText(""), XorDecoderA.decode(""));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logLongDebug("", CrashHandler.unscrambleText(""));
        handleStart(intent, startId);
        // The service is not recreated after being killed, so any unfinished watches are lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returned from onBind but exposes no methods.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * Describes one watched package. timeoutSeconds is a long, so the timeout check multiplies in
     * long arithmetic, while intervalSeconds times 1000 is int arithmetic.
     */
    private class WatchEntry {

        String packageName;
        long startTime;
        long timeoutSeconds;
        int intervalSeconds;
        String target;
        boolean launchAfter;

        /**
         * Used by the debug logs to print an entry's fields in order.
         */
        @Override
        public String toString() {
            return packageName + JsBridge.decode("") + startTime + AdCreative.xorDecode("") +
                    timeoutSeconds + JsBridge.decode("") + target + AdCreative.xorDecode("") +
                    launchAfter + JsBridge.decode("") + intervalSeconds;
        }
    }
}
