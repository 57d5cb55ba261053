/*
 * Drives the app's analytics, attribution and bot-detection native modules through the
 * ReactInstanceManager that MainApplication builds, the way JavaScript reaches them, and checks
 * what each one logs or passes to its callbacks. Each call goes through host, which resumes the
 * manager on an activity or on null. Results are read back either from ShadowLog tags or from
 * calls, which the shared callback fills with one argument list per invocation. Tune is
 * initialised before every test, so every measure line carries its advertiser id.
 */
package com.sybevik

import android.app.Activity
import android.os.Looper
import com.akamai.botman.CYFMonitor
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tune.Tune
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The analytics, attribution and bot modules, called as the JavaScript side calls them. */
@RunWith(RobolectricTestRunner::class)
class ReactModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One entry per callback invocation, each the full argument list, so a test can tell one call
     * with two values from two calls with one value each.
     */
    private val calls = mutableListOf<List<Any?>>()
    private val callback = Callback { args -> calls.add(args.toList()) }

    /** The React Native host that MainApplication gives, started on [activity]. */
    private fun host(activity: Activity?): ReactInstanceManager =
        (app as MainApplication).reactNativeHost.reactInstanceManager.also { it.onHostResume(activity) }

    /**
     * Builds a bridge map from pairs; a value of any type other than String, Int, Double or
     * ReadableMap matches no branch and is left out of the map without an error.
     */
    private fun map(vararg entries: Pair<String, Any>): WritableMap = Arguments.createMap().also { m ->
        for ((k, v) in entries) when (v) {
            is String -> m.putString(k, v)
            is Int -> m.putInt(k, v)
            is Double -> m.putDouble(k, v)
            is ReadableMap -> m.putMap(k, v)
        }
    }

    /**
     * Every message logged under the tag so far, in the order it was logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Calls one TuneAnalyticsModule method with data and returns every "measure " line the Tune
     * log holds so far, not just the new one. A second call in the same test therefore sees two
     * lines, with its own at index 1.
     */
    private fun tune(method: String, data: WritableMap): List<String> {
        host(null).callNativeMethod("TuneAnalyticsModule", method, method, data)
        return logs("Tune").filter { it.startsWith("measure ") }
    }

    @Before
    fun initTune() {
        // Runs before each test; the advertiser id given here is what every measure line reports
        // as advertiser=adv.
        Tune.init(app, "adv", "key")
    }

    @Test
    fun trackLoginAndRegistrationSetUserThenMeasure() {
        // The customer id and email passed to trackLogin become the user fields of the login
        // measure, with every event field null.
        assertEquals(listOf("measure login currency=null quantity=null advertiserRefId=null searchString=null " +
                "date1=null date2=null items=null advertiser=adv userId=c1 userEmail=a@b.uk"),
                tune("trackLogin", map("customerId" to "c1", "customerEmail" to "a@b.uk")))
        // trackRegistration gets only customerId, yet the expected line keeps the email from the
        // earlier login while the user id changes to c2. Index 1 is this call's line, behind the
        // login one.
        val registration = tune("trackRegistration", map("customerId" to "c2"))[1]
        assertTrue(registration, registration.startsWith("measure registration ") &&
                registration.endsWith("userId=c2 userEmail=a@b.uk"))
    }

    @Test
    fun trackSaleMeasuresPurchase() {
        // The item price is revenue divided by passengers, 90.0 / 3 = 30.0, with quantity 3. The
        // item name is the origin and destination codes joined and lower-cased, deliveryMethod
        // lands in attribute2 and transactionId in advertiserRefId.
        assertEquals(listOf("measure purchase currency=GBP quantity=3 advertiserRefId=T9 searchString=null " +
                "date1=2024-05-01T10:00:00 date2=null items=[{kgxedb unitPrice=30.0 quantity=3 attribute2=eticket}] " +
                "advertiser=adv userId=null userEmail=null"),
                tune("trackSale", map("selectionOriginCode" to "KGX", "selectionDestinationCode" to "EDB",
                        "revenueInPounds" to 90.0, "passengers" to 3, "deliveryMethod" to "eticket",
                        "transactionId" to "T9", "departureDateTime" to "2024-05-01T10:00:00")))
    }

    @Test
    fun trackSearchMeasuresSearchWithReturnDate() {
        val search = map("fromStation" to map("Code" to "KGX"), "toStation" to map("Code" to "EDB"),
                "outboundDateTime" to "2024-05-01T10:00:00", "journeyType" to "RETURN",
                "returnDateTime" to "2024-05-03T18:30:00")
        // Here the station codes come from the nested Code entries, passengers becomes quantity,
        // and the return time fills date2 for this RETURN journey.
        assertEquals(listOf("measure search currency=null quantity=2 advertiserRefId=null searchString=kgxedb " +
                "date1=2024-05-01T10:00:00 date2=2024-05-03T18:30:00 items=null advertiser=adv userId=null userEmail=null"),
                tune("trackSearch", map("searchData" to search, "passengers" to 2)))
    }

    @Test
    fun trackTicketChosenMeasuresOneItem() {
        // Only an item is sent, priced 25.0 / 2 = 12.5 each; without deliveryMethod its attribute2
        // is null, and with no departure time date1 stays null.
        assertEquals(listOf("measure TicketChosen currency=GBP quantity=null advertiserRefId=null searchString=null " +
                "date1=null date2=null items=[{kgxedb unitPrice=12.5 quantity=2 attribute2=null}] " +
                "advertiser=adv userId=null userEmail=null"),
                tune("trackTicketChosen", map("selectionOriginCode" to "KGX", "selectionDestinationCode" to "EDB",
                        "revenueInPounds" to 25.0, "passengers" to 2)))
    }

    @Test
    fun unparsableDateIsLoggedAndNothingSent() {
        // A departure time that cannot be parsed stops the sale before anything is measured.
        assertEquals(emptyList<String>(), tune("trackSale", map("selectionOriginCode" to "KGX",
                "selectionDestinationCode" to "EDB", "revenueInPounds" to 9.0, "passengers" to 1,
                "deliveryMethod" to "eticket", "transactionId" to "T1", "departureDateTime" to "tomorrow")))
        // The failure leaves exactly one line under the module's own tag.
        assertTrue(logs("TuneAnalyticsModule").single().startsWith("unable to track the Tune sale event"))
    }

    @Test
    fun trackEventLogsTheMapAndBlankNameNothing() {
        val manager = host(null)
        manager.callNativeMethod("FirebaseAnalyticsModule", "trackEvent", "screen_view", map("screen" to "Home", "n" to 2))
        // A blank event name and a null one are both dropped, so only the first call reaches the
        // log.
        manager.callNativeMethod("FirebaseAnalyticsModule", "trackEvent", " ", map("screen" to "Home"))
        manager.callNativeMethod("FirebaseAnalyticsModule", "trackEvent", null, map("screen" to "Home"))
        // The parameters print in key order, n before screen, with the Int kept as 2.
        assertEquals(listOf("screen_view {n=2, screen=Home}"), logs("FirebaseAnalytics"))
    }

    @Test
    fun trackPurchaseLogsPurchaseWithOneItem() {
        host(null).callNativeMethod("FirebaseAnalyticsModule", "trackPurchase", map("item_id" to "T1",
                "item_name" to "Anytime", "item_category" to "ticket", "price" to 9.99,
                "transaction_id" to "X1", "coupon" to "SAVE"))
        // One purchase line carries the transaction and coupon, a value equal to the single price,
        // and a list of one item built from the same fields with quantity 1; currency GBP is added
        // to both the item and the event.
        assertEquals(listOf("purchase {coupon=SAVE, currency=GBP, items=[{currency=GBP, item_category=ticket, " +
                "item_id=T1, item_name=Anytime, price=9.99, quantity=1}], transaction_id=X1, value=9.99}"),
                logs("FirebaseAnalytics"))
    }

    @Test
    fun getRemoteConfigsCallsBackWithFetchedValuesOnMainThread() {
        // These are the two keys getRemoteConfigs reads; their values come back as the callback's
        // two arguments in this order.
        FirebaseRemoteConfig.CONSOLE["android_configurations"] = "{\"a\":1}"
        FirebaseRemoteConfig.CONSOLE["ab_testing_params"] = "B"
        host(Robolectric.buildActivity(Activity::class.java).setup().get())
                .callNativeMethod("FirebaseAnalyticsModule", "getRemoteConfigs", callback)
        // The callback is posted to the main looper, so nothing has arrived until the looper is
        // idled.
        assertEquals(0, calls.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("{\"a\":1}", "B")), calls)
    }

    @Test
    fun getRemoteConfigsWithoutActivityCallsBackWithNull() {
        // With no activity resumed, the callback gets a single null rather than the two values.
        host(null).callNativeMethod("FirebaseAnalyticsModule", "getRemoteConfigs", callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(null)), calls)
    }

    @Test
    fun getSensorDataReportsWhatTheMonitorObserved() {
        CYFMonitor.initialize(app)
        CYFMonitor.setLogLevel(4)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The second callback marks an error call with "error" ahead of its arguments, so
        // calls.single().single() fails unless only the success callback fired, with one argument.
        host(activity).callNativeMethod("AkamaiBot", "getSensorData", callback, Callback { fail -> calls.add(listOf("error") + fail) })
        val data = calls.single().single() as String
        // The sensor data reflects the lifecycle the monitor saw: one resume, no pause and the
        // last activity's class name.
        assertTrue(data, data.contains("resumed=1;paused=0;last=android.app.Activity"))
        // The same string ends the monitor's last log line.
        assertTrue(logs("BMP:CYFMonitor").last().endsWith(data))
    }

    @Test
    fun getSensorDataBeforeInitializeReachesErrorCallback() {
        // The stand-in's state lives as long as the JVM: put it back to before initialize.
        CYFMonitor::class.java.getDeclaredField("startedAt").apply { isAccessible = true }.setLong(null, -1)
        // Here the roles swap: the success callback records "success" and the shared callback
        // takes the error, so the assertion shows that only the error path ran, and with what
        // message.
        host(null).callNativeMethod("AkamaiBot", "getSensorData", Callback { calls.add(listOf("success")) }, callback)
        assertEquals(listOf(listOf("CYFMonitor is not initialized")), calls)
    }
}
