/*
 * Sends Android log messages through static warn, error and info methods that all delegate to one
 * shared instance. That instance drops messages below a minimum level, which starts at WARN and
 * can be changed with setLevel, and prefixes each tag with "BMP:".
 */
package com.lormeto.cyfsecurity.logging;

import android.util.Log;

/**
 * Logger that prefixes tags with "BMP:" and drops messages below a minimum level.
 */
public final class BmpLogger {

    private static final BmpLogger instance = new BmpLogger();

    /**
     * With the default of WARN, info calls are dropped until setLevel lowers the threshold.
     */
    private int minLevel = Log.WARN;

    private void log(int level, String tag, String msg, Throwable... throwables) {
        // Compares Android's numeric priorities, so INFO (4) is below WARN (5) and returns here.
        if (level < minLevel) {
            return;
        }

        String prefixedTag = "BMP:" + tag;
        // A call with no throwables passes an empty array, so this takes the plain branch.
        if (throwables.length > 0) {
            // Only the first throwable's stack trace is appended
            String message = msg + "\n" + Log.getStackTraceString(throwables[0]);
            Log.println(level, prefixedTag, message);
        } else {
            Log.println(level, prefixedTag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable... throwables) {
        instance.log(Log.WARN, tag, msg, throwables);
    }

    public static void error(String tag, String msg, Throwable... throwables) {
        instance.log(Log.ERROR, tag, msg, throwables);
    }

    public static void setLevel(int level) {
        instance.minLevel = level;
    }

    public static void info(String tag, String msg, Throwable... throwables) {
        instance.log(Log.INFO, tag, msg, throwables);
    }
}
