/*
 * Build placeholder, not a stand-in for outside code: the project's own MainApplication
 * (src/main/java/com/sybevik/MainApplication.kt) is left out of the build until the start issue
 * brings it in; GarsatiaModule needs its applicationContext() meanwhile. Delete this file then.
 */
package com.sybevik;

import android.app.Application;

public class MainApplication extends Application {
    private static MainApplication instance;

    public MainApplication() {
        instance = this;
    }

    public static MainApplication applicationContext() {
        return instance;
    }
}
