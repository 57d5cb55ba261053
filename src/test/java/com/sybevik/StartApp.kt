/*
 * Boots the app under Robolectric with MainActivity and with local ticketing and fingerprint
 * servers, then makes one GarsatiaCore.init call and prints what came back. The order matters: the
 * ticketing enabler and the fingerprint setting are pointed at the servers before the activity and
 * its React instance exist, and init runs last. Nothing is asserted; results only go to standard
 * output.
 */
package com.sybevik

import com.facebook.react.bridge.Callback
import com.garsatia.service.FingerprintServer
import com.ixmeto.rtd.enabler.TransactionControllerTest
import com.sybevik.garsatia.pointGarsatiaSettingAt
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import android.os.Looper
import ticketing.TicketingServer

/**
 * Starts the app under Robolectric (README: "Start"), not a test: MainApplication from the manifest,
 * then MainActivity resumed, with the ticketing and fingerprint stand-ins on this machine and the
 * settings pointed at them. Then the example: GarsatiaCore.init(key, callback) as JavaScript calls
 * it, with the key from -Dgarsatia.key.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val ticketing = TicketingServer("rtd", "secret")
    private val fingerprints = FingerprintServer()

    @After
    fun stopServers() {
        // Both servers are stopped after the run, whether or not it failed.
        ticketing.stop()
        fingerprints.shutdown()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        TransactionControllerTest.configureEnablerFor(ticketing)
        // start returns the URL the fingerprint server listens on, which the string setting is
        // then made to return.
        val fingerprintUrl = fingerprints.start()
        pointGarsatiaSettingAt(fingerprintUrl)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The same React instance the activity built is used for the native call below, as
        // JavaScript would use it.
        val instance = activity.reactInstanceManager
        println("Application: ${app.javaClass.name}")
        println("Activity: ${activity.javaClass.name}")
        ShadowLog.getLogsForTag("ReactNative").forEach { println(it.msg) }

        // The example: JavaScript calls GarsatiaCore.init(key, callback).
        val key = System.getProperty("garsatia.key", "example-key")
        instance.callNativeMethod("GarsatiaCore", "init", key, Callback { println("GarsatiaCore.init callback: ${it.toList()}") })
        // Waits up to ten seconds, checking every 20 ms, for the fingerprint the init call sends,
        // then idles the main looper so work posted there runs before printing.
        val end = System.currentTimeMillis() + 10_000
        while (fingerprints.fingerprints.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        println("Fingerprint service received: ${fingerprints.fingerprints}")
    }
}
