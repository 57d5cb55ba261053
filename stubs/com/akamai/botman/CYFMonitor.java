/*
 * Stand-in for Akamai Bot Manager's CYFMonitor: from initialize on it observes the activities the
 * person moves through, and getSensorData reports what it observed; it logs through the SDK's
 * logger BmpLogger and sends nothing.
 */
package com.akamai.botman;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.lormeto.cyfsecurity.logging.BmpLogger;

public class CYFMonitor {
    private static final String TAG = "CYFMonitor";

    private static long startedAt = -1;
    private static int resumed;
    private static int paused;
    private static String lastActivity = "";

    public static synchronized void initialize(Application application) {
        startedAt = SystemClock.uptimeMillis();
        resumed = 0;
        paused = 0;
        lastActivity = "";
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (CYFMonitor.class) {
                    resumed++;
                    lastActivity = activity.getLocalClassName();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                synchronized (CYFMonitor.class) {
                    paused++;
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        BmpLogger.info(TAG, "initialized for " + application.getPackageName());
    }

    public static void setLogLevel(int level) {
        BmpLogger.setLevel(level);
    }

    /** Throws IllegalStateException before initialize. */
    public static synchronized String getSensorData() {
        if (startedAt < 0) {
            BmpLogger.error(TAG, "getSensorData before initialize");
            throw new IllegalStateException("CYFMonitor is not initialized");
        }
        // The counts here are readable, whereas the real SDK's sensor data is an opaque encoded
        // string built from device and interaction sensors.
        String data = "t=" + (SystemClock.uptimeMillis() - startedAt) + ";resumed=" + resumed
                + ";paused=" + paused + ";last=" + lastActivity + ";model=" + Build.MODEL;
        BmpLogger.info(TAG, "sensor data " + data);
        return data;
    }
}
