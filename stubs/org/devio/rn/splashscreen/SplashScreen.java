/*
 * Stand-in for react-native-splash-screen (not served as a usable jar): the splash is a plain
 * full-screen dialog that the JavaScript side would hide.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {
    private static Dialog splashDialog;

    public static void show(Activity activity) {
        // The dialog gets no content view, unlike react-native-splash-screen, which shows the
        // app's launch_screen layout from the UI thread.
        splashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.show();
    }
}
