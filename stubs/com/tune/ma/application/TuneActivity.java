/*
 * Stand-in for the Tune attribution SDK: session starts and ends, written to the Android log under
 * the tag "Tune"; nothing is sent.
 */
package com.tune.ma.application;

import android.app.Activity;
import android.util.Log;

public class TuneActivity {
    public static void onResume(Activity activity) {
        Log.i("Tune", "session resumed in " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i("Tune", "session paused in " + activity.getLocalClassName());
    }
}
