/*
 * Checks that starting the app and its main activity registers every expected React Native module
 * and view manager. It also checks that Tune tracks the activity's resume and pause. Tune calls
 * are counted through Robolectric's captured log lines under the tag "Tune". A second activity is
 * started after the first is destroyed, so the counts also show that the old activity's callbacks
 * stop firing.
 */
package com.sybevik

import com.tune.Tune
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This counts the log lines under the tag "Tune" whose message begins with the given prefix.
     */
    private fun tuneLogs(what: String) = ShadowLog.getLogsForTag("Tune").count { it.msg.startsWith(what) }

    @Test
    fun startRegistersEveryModuleAndViewManagerAndTracksTheActivity() {
        // Robolectric creates the application that the manifest names, as Android does.
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        assertNotNull("Tune started with the two string resources", Tune.getInstance())

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.reactDelegate.rootView is RNGestureHandlerEnabledRootView)
        val instance = activity.reactInstanceManager
        assertEquals(activity, instance.currentReactContext.currentActivity)
        // Both sides are sorted, so registration order does not matter.
        assertEquals(
            listOf("TuneAnalyticsModule", "FirebaseAnalyticsModule", "AkamaiBot", "SmartCardModule",
                "ThreeDSecure", "GarsatiaCore", "KeychainModule", "CyberSourceModule",
                "LocationServicesDialogBoxModule").sorted(),
            instance.nativeModules.keys.sorted())
        assertEquals(listOf("ZxingViewManager", "BNDateTimePicker").sorted(), instance.viewManagers.keys.sorted())
        // setup() runs the activity through resume, which logs one "session resumed".
        assertEquals(1, tuneLogs("session resumed"))

        controller.pause()
        assertEquals(1, tuneLogs("session paused"))
        controller.stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        // The new activity adds one resume and one pause, giving 2 and 2. If the destroyed
        // activity still received callbacks, the counts would be higher.
        assertEquals("the destroyed activity's callbacks are gone", 2, tuneLogs("session resumed"))
        assertEquals(2, tuneLogs("session paused"))
    }
}
