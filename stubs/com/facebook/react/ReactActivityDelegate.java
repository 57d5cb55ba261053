/*
 * Stand-in for React Native (the JavaScript runtime is a host that cannot run on a JVM).
 * Only the members this app uses.
 */
package com.facebook.react;

import android.app.Activity;
import android.util.Log;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactRootView rootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate() {
        rootView = createRootView();
        // This stub only sets an empty root view and logs, while React Native also starts the
        // named JavaScript component in that view.
        activity.setContentView(rootView);
        Log.i("ReactNative", "Running \"" + mainComponentName + "\" in " + rootView.getClass().getName());
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(activity);
    }

    public ReactRootView getRootView() {
        return rootView;
    }
}
