/*
 * Checks the GarsatiaCore module. init calls back with a device id that is kept between calls and,
 * in the background, posts a fingerprint to the service named by the garsatia_fingerprint_url
 * string resource. pointGarsatiaSettingAt redirects that resource to a FingerprintServer run in
 * the test, and awaitLogs waits for the background send to be logged under its success or error
 * tag.
 */
package com.sybevik.garsatia

import android.content.res.Resources
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.garsatia.service.FingerprintServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Points the string resource garsatia_fingerprint_url, the fingerprint service's setting, at the given URL. */
fun pointGarsatiaSettingAt(url: String) {
    val app = RuntimeEnvironment.getApplication()
    val res = app.resources
    // getIdentifier gives 0 when the name is missing, which no real resource id matches, so then
    // nothing is redirected.
    val setting = res.getIdentifier("garsatia_fingerprint_url", "string", app.packageName)
    val pointed = object : Resources(res.assets, res.displayMetrics, res.configuration) {
        // Only getString(int) is overridden; every other lookup, and every other id, reads the
        // app's own resources.
        override fun getString(id: Int): String = if (id == setting) url else super.getString(id)
    }
    ReflectionHelpers.callInstanceMethod<Any>(app.baseContext, "setResources",
        ClassParameter.from(Resources::class.java, pointed))
}

@RunWith(RobolectricTestRunner::class)
class GarsatiaModuleTest {
    private val server = FingerprintServer()

    @After
    fun stopServer() = server.shutdown()

    // GarsatiaCore.init as JavaScript calls it through the package MainApplication registers; Unit if it never calls back.
    private fun init(): Any? {
        // A new context and module are made on each call, so a second init in a test finds the
        // device id only if it was stored, not held in memory.
        val module = GarsatiaPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
            .single { it.name == "GarsatiaCore" } as GarsatiaModule
        // Unit marks "never called back", so that a callback with null can still be told apart.
        // The callback has to run before init returns for its value to be seen.
        var answer: Any? = Unit
        module.init("key-1", Callback { answer = it.single() })
        return answer
    }

    private fun awaitLogs(tag: String, count: Int): List<ShadowLog.LogItem> {
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to ten seconds and then returns whatever is there, so a caller
        // indexing past the end fails.
        while (ShadowLog.getLogsForTag(tag).size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        return ShadowLog.getLogsForTag(tag)
    }

    @Test
    fun initCallsBackWithTheKeptDeviceIdAndSendsItsFingerprint() {
        pointGarsatiaSettingAt(server.start())
        val deviceId = init() as String
        assertEquals(deviceId, init())
        assertEquals(2, awaitLogs("Garsatia Request Success", 2).size)
        assertEquals(2, server.fingerprints.size)
        val fingerprint = server.fingerprints[0]
        assertEquals(deviceId, fingerprint["deviceId"])
        assertEquals(deviceId, fingerprint["tempCustomerId"])
        assertEquals("key-1", fingerprint["key"])
    }

    @Test
    fun trackFingerprintReportsAnUnreachableOrRefusingService() {
        val url = server.start()
        // Same host with an unknown path: the service answers 404, and init still returns a device
        // id.
        pointGarsatiaSettingAt(url.replace("/fingerprint", "/unknown"))
        assertTrue(init() is String)
        assertTrue(awaitLogs("Garsatia Request Error", 1)[0].msg.contains("HTTP 404"))
        server.shutdown()
        pointGarsatiaSettingAt(url)
        assertTrue(init() is String)
        // With the server shut down, the second attempt is logged as not sent, and neither attempt
        // left anything on the server.
        assertTrue(awaitLogs("Garsatia Request Error", 2)[1].msg.contains("not sent"))
        assertEquals(0, server.fingerprints.size)
    }

    @Test
    fun initCallsBackWithoutADeviceIdWhenTheDeviceStoreCannotOpen() {
        // A folder where the database file belongs makes opening it fail.
        RuntimeEnvironment.getApplication().getDatabasePath("com.garsatia.sdk.device").mkdirs()
        assertNull(init())
    }
}
