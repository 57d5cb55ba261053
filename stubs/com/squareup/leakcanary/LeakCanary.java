/*
 * Stand-in for LeakCanary (an AAR with its own analyzer process): this process is never the
 * analyzer, and install watches nothing.
 */
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    /**
     * Returns nothing, unlike LeakCanary's install, which returns a RefWatcher.
     */
    public static void install(Application application) {
    }
}
