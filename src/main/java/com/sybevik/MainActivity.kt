/*
 * Hosts the React Native screen inside an Android activity, using a gesture-handler-enabled root
 * view and showing the splash screen before the superclass sets anything up. onCreate logs to
 * Crashlytics whether the activity is its task's root, then registers app-wide lifecycle callbacks
 * that forward every activity's pause and resume to TuneActivity. It then fetches the
 * FirebaseAnalytics instance, passes the launch intent to handleIntent and starts CYFMonitor.
 * onDestroy unregisters those callbacks, and onNewIntent sends later intents through the same
 * handleIntent path.
 */
package com.sybevik

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.akamai.botman.CYFMonitor
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import com.tune.ma.application.TuneActivity

import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {
    /**
     * Returns the name of the main component registered from JavaScript.
     */
    override fun getMainComponentName(): String? = "SybeVik"

    /**
     * Assigned in onCreate and read in onDestroy, so it must have been assigned before onDestroy
     * runs.
     */
    private lateinit var lifecycleCallbacks: Application.ActivityLifecycleCallbacks
    private lateinit var analytics: FirebaseAnalytics

    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        // The anonymous delegate only swaps the root view; the RNGestureHandlerPackage registered
        // in MainApplication works through this RNGestureHandlerEnabledRootView.
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun createRootView(): ReactRootView {
                return RNGestureHandlerEnabledRootView(this@MainActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs ahead of super.onCreate, which is where ReactActivity starts its delegate, so the
        // splash is up before the React view is built.
        SplashScreen.show(this)

        super.onCreate(savedInstanceState)

        // isTaskRoot is false when this activity was started on top of others in an existing task;
        // the log line records which case happened for later crash reports.
        if (isTaskRoot) {
            FirebaseCrashlytics.getInstance().log("onCreate - MainActivity - Root")
        } else {
            FirebaseCrashlytics.getInstance().log("onCreate - MainActivity - Not Root")
        }

        // Set up lifecycle callbacks for Tune analytics
        lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            // These callbacks are registered on the Application, so they fire for every activity
            // in the process, not just this one. Because registration happens inside onCreate,
            // this activity's own first resume is still seen.
            override fun onActivityPaused(activity: Activity) {
                FirebaseCrashlytics.getInstance().log("onActivityPaused")
                TuneActivity.onPause(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                FirebaseCrashlytics.getInstance().log("onActivityResumed")
                TuneActivity.onResume(activity)
            }


            // The interface requires these callbacks; they are left empty.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        }

        // Register the lifecycle callbacks
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this)

        // Handle the intent when the activity starts
        handleIntent(intent)

        // Setup Akamai Bot Manager
        CYFMonitor.initialize(application)
        CYFMonitor.setLogLevel(Log.INFO)
    }

    /**
     * Each onCreate registers a fresh callback object. Without this unregister, a recreated
     * activity would add a second one, and every pause or resume would reach TuneActivity twice.
     */
    override fun onDestroy() {
        // Unregister the lifecycle callbacks
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        super.onDestroy()
    }

    /**
     * Is called when we receive an intent and the activity is already running
     */
    override fun onNewIntent(intent: Intent) {
        // setIntent is not called here, so the intent property still returns the launch intent;
        // the new one reaches only handleIntent.
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
