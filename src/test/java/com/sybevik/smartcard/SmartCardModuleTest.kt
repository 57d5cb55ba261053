/*
 * Runs SmartCardModule through the ReactInstanceManager of MainApplication. Detection is started
 * from JavaScript, a simulated card tag is dispatched by the shadow NfcAdapter, and the module
 * reads the card, syncs with a TicketingServer run in the test and emits cardSyncStarted, then
 * cardSyncCompleted. Events are read back from the ReactNativeJS log, and completed parses the
 * JSON payload of the second one. setUp must run before any tap, since it turns on the NFC
 * feature, points the enabler at the server and resumes an activity for the tag to reach.
 */
package com.sybevik.smartcard

import android.app.Activity
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import com.facebook.react.ReactInstanceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixmeto.rtd.enabler.TransactionControllerTest
import com.sybevik.MainApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ticketing.TicketingServer

/**
 * SmartCardModule as the JavaScript side calls it: the model's card image on a simulated CMD2 card,
 * tapped while an activity is resumed, synced with the ticketing server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SmartCardModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TicketingServer("rtd", "secret")
    private lateinit var host: ReactInstanceManager

    @Before
    fun setUp() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        TransactionControllerTest.configureEnablerFor(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The manager is resumed on an activity, since the card is tapped while an activity is
        // resumed.
        host = (app as MainApplication).reactNativeHost.reactInstanceManager.also { it.onHostResume(activity) }
    }

    @After
    fun tearDown() = server.stop()

    /** Taps the card and returns the events JavaScript got, once cardSyncCompleted came or time ran out. */
    private fun tap(): List<String> {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(TransactionControllerTest.cmd2Card().tag())
        // Idles the main looper up to 500 times, 10 ms apart, for about five seconds, and stops as
        // soon as the event count differs from 1. None means the tap started nothing; two means
        // the sync finished.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events().size != 1) break
            Thread.sleep(10)
        }
        return events()
    }

    private fun events() = ShadowLog.getLogsForTag("ReactNativeJS").map { it.msg }

    private fun completed(event: String): JsonObject {
        // The prefix and the closing bracket are stripped, so "...[cardSyncCompleted, {json}]"
        // leaves just the JSON object; the first assertion fails on any other event.
        val prefix = "RCTDeviceEventEmitter.emit[cardSyncCompleted, "
        assertEquals(prefix, event.take(prefix.length))
        return JsonParser.parseString(event.substring(prefix.length, event.length - 1)).asJsonObject
    }

    /**
     * Each value prints as its JSON text, so strings keep their quotes, numbers do not, and a
     * missing name prints null.
     */
    private fun fields(product: JsonObject, vararg names: String) = names.joinToString(" ") { "$it=${product[it]}" }

    @Test
    fun tappedCardIsSyncedAndItsProductsSent() {
        host.callNativeMethod("SmartCardModule", "startDetectingSmartCard")
        val events = tap()

        assertEquals("RCTDeviceEventEmitter.emit[cardSyncStarted, cardSyncStarted]", events[0])
        val sync = completed(events[1])
        assertEquals("\"SUCCESS\"", sync["status"].toString())
        val details = sync["smartCardDetails"].asJsonObject
        assertEquals("{\"formattedISRN\":\"633597 8189 1234 5678\",\"isBlocked\":false}", details["cardInformation"].toString())
        val type22 = details["type22Products"].asJsonArray.single().asJsonObject
        assertEquals("amount=1200 adults=1 children=2 classCode=\"FIRST\" validAtOrFromNlc=\"5143\" " +
                "validToNlc=\"123456\" passDuration=7 numberOfRemainingPasses=8 ptyp=2 productState=\"VALID\"",
                fields(type22, "amount", "adults", "children", "classCode", "validAtOrFromNlc", "validToNlc",
                        "passDuration", "numberOfRemainingPasses", "ptyp", "productState"))
        // The expiry uses Gson's Calendar form, in which month counts from zero.
        assertEquals("{\"year\":2024,\"month\":5,\"dayOfMonth\":18,\"hourOfDay\":0,\"minute\":0,\"second\":0}",
                type22["currentPassExpiry"].toString())
        val type23 = details["type23Products"].asJsonArray.single().asJsonObject
        assertEquals("amount=600 classCode=\"STANDARD\" expiryTime=1050 origin=\"1234\" destination=\"567890\" " +
                "pTyp=5 isFlexiProduct=true numberOfRemainingPasses=12 productState=\"VALID\"",
                fields(type23, "amount", "classCode", "expiryTime", "origin", "destination", "pTyp",
                        "isFlexiProduct", "numberOfRemainingPasses", "productState"))
    }

    @Test
    fun failedSyncSendsItsStatusWithTheProductsReadBefore() {
        // With the server stopped before the tap, the sync fails on the network, but the products
        // already read from the card still come back.
        server.stop()
        host.callNativeMethod("SmartCardModule", "startDetectingSmartCard")
        val sync = completed(tap()[1])

        assertEquals("\"ERROR_NETWORK\"", sync["status"].toString())
        val details = sync["smartCardDetails"].asJsonObject
        assertEquals("\"633597 8189 1234 5678\"", details["cardInformation"].asJsonObject["formattedISRN"].toString())
        // The remaining pass counts, 8 and 12, match those of the successful sync, so the failure
        // leaves the card data unchanged.
        assertEquals("8 12", details["type22Products"].asJsonArray[0].asJsonObject["numberOfRemainingPasses"].toString() +
                " " + details["type23Products"].asJsonArray[0].asJsonObject["numberOfRemainingPasses"])
    }

    @Test
    fun cardTappedAfterStopSendsNothing() {
        host.callNativeMethod("SmartCardModule", "startDetectingSmartCard")
        // Stopping before the tap means not even cardSyncStarted is emitted.
        host.callNativeMethod("SmartCardModule", "stopDetectingSmartCard")
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(TransactionControllerTest.cmd2Card().tag())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), events())
    }
}
