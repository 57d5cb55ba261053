/*
 * Tests the ThreeDSecure React module and the three_d_secure library beneath it against a
 * ThreeDSecureServer run in the test, which creates sessions of several kinds and issuer
 * behaviours. authenticate starts the module with a session locator, optionally drives the
 * challenge UI through whileWaiting, and waits for the JavaScript callback, which gets null on
 * success or a message. await underlies every wait: it idles the main looper between checks so
 * that work the library posts there can move on. Some tests skip the module and build the
 * library's own ThreeDSecure to check its event listener and callback.
 */
package com.sybevik.threedsecure

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import com.norladex.three_d_secure.AuthenticationCallback
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.ThreeDSecureException
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeActivity
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeExecutorActivity
import com.norladex.three_d_secure.uicustomisation.UiCustomisation
import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.ButtonCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.LabelCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.TextBoxCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.ToolbarCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.V2ChallengeUiCustomisation
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.threedsecure.ThreeDSecureServer
import standin.threedsecure.ThreeDSecureServer.Issuer

@RunWith(RobolectricTestRunner::class)
class ThreeDSecureTest {
    private lateinit var server: ThreeDSecureServer
    private lateinit var activity: Activity
    private lateinit var module: ThreeDSecure
    private val results = mutableListOf<Any?>()

    @Before
    fun setUp() {
        // A new server per test, closed in tearDown.
        server = ThreeDSecureServer()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // The context is resumed on the activity, from which the module starts any challenge
        // activity.
        reactContext.onHostResume(activity)
        module = ThreeDSecurePackage().createNativeModules(reactContext).single() as ThreeDSecure
    }

    @After
    fun tearDown() = server.close()

    /** What the JavaScript callback got: null on success, else the message. */
    private fun authenticate(sessionLocator: String, whileWaiting: () -> Unit = {}): Any? {
        // Cleared first, so an earlier call's result cannot satisfy the wait.
        results.clear()
        // Records the callback's first argument, or null when it has none.
        module.authenticate(sessionLocator, Callback { args -> results += args.firstOrNull() })
        // Runs after authenticate has begun, so it can answer a dialog or step through activities
        // that only appear once the flow is under way.
        whileWaiting()
        // single() also fails if the callback was called more than once before the check.
        return await { results.takeIf { it.isNotEmpty() } }.single()
    }

    private fun <T : Any> await(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling before each check lets main-thread work posted by the library run; after ten
            // seconds, check throws IllegalStateException with "Timed out".
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(10)
        }
    }

    /** The challenge dialog of the 3DS2 SDK, answered as a cardholder would, with the code the ACS sent. */
    private fun answerChallenge(button: Int): AlertDialog {
        // The dialog's view must be an EditText or the cast fails; the code it gets is whatever
        // the server last issued.
        val dialog = await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        (shadowOf(dialog).view as EditText).setText(server.lastOneTimeCode())
        // The positive button submits the code and the negative one cancels; the dialog is
        // returned so its title can be checked.
        dialog.getButton(button).performClick()
        return dialog
    }

    /** An event listener of the library that records the names of the events it hears. */
    private fun listener(events: MutableList<String>) =
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventListener::class.java)) { _, method, _ ->
            events += method.name
        } as EventListener

    /** A callback of the library that records its outcome. */
    private fun callback(outcome: MutableList<String>) = object : AuthenticationCallback {
        override fun onSuccess() { outcome += "success" }
        override fun onError(error: ThreeDSecureException) { outcome += "error" }
        override fun onCancel() { outcome += "cancel" }
    }

    @Test
    fun adyenFrictionlessAuthenticationSucceeds() {
        assertEquals(null, authenticate(server.createAdyenSession(Issuer.FRICTIONLESS)))
    }

    @Test
    fun adyenChallengeCompletedWithTheIssuersCode() {
        // The dialog appears only after the call has begun, which is why it is answered inside
        // whileWaiting.
        val result = authenticate(server.createAdyenSession(Issuer.CHALLENGE)) {
            answerChallenge(DialogInterface.BUTTON_POSITIVE)
        }
        assertEquals(null, result)
    }

    @Test
    fun adyenChallengeCancelled() {
        val result = authenticate(server.createAdyenSession(Issuer.CHALLENGE)) {
            answerChallenge(DialogInterface.BUTTON_NEGATIVE)
        }
        // Cancelling gives this fixed message rather than null.
        assertEquals("Payment authentication was cancelled", result)
    }

    @Test
    fun v1ChallengeCompletesWhenTheWebViewReachesTheTerminationUrl() {
        val result = authenticate(server.createV1Session(Issuer.CHALLENGE)) {
            // The module starts V1ChallengeExecutorActivity for a result from the resumed
            // activity. The test builds it by hand from that intent, created but not resumed, and
            // it in turn starts V1ChallengeActivity, which is built fully.
            val executorIntent = await { shadowOf(activity).nextStartedActivityForResult }.intent
            val executor = Robolectric.buildActivity(V1ChallengeExecutorActivity::class.java, executorIntent).create().get()
            val challengeIntent = shadowOf(executor).nextStartedActivityForResult.intent
            val challenge = Robolectric.buildActivity(V1ChallengeActivity::class.java, challengeIntent).setup().get()
            val webView = challenge.findViewById<WebView>(com.norladex.three_d_secure.R.id.webView)
            // The WebView's part: the form it was given posts to the issuer, whose page posts to TermUrl.
            val issuerPage = post(shadowOf(webView).lastLoadDataWithBaseURL.data)
            // The issuer's page holds a form whose action is the termination URL. Posting it
            // reports the outcome to the server, and the page events at that URL then make the
            // challenge activity finish.
            val terminationUrl = Regex("action='([^']+)'").find(issuerPage)!!.groupValues[1]
            post(issuerPage)
            shadowOf(webView).webViewClient.onPageStarted(webView, terminationUrl, null)
            shadowOf(webView).webViewClient.onPageFinished(webView, terminationUrl)
            assertTrue(challenge.isFinishing)
            // The challenge's result is handed back to the executor by hand, since Robolectric
            // does not pass it between activities built this way.
            shadowOf(executor).receiveResult(challengeIntent, shadowOf(challenge).resultCode, shadowOf(challenge).resultIntent)
        }
        assertEquals(null, result)
    }

    @Test
    fun v1ChallengeExecutorRecreatedDoesNotStartTheChallengeAgain() {
        val challenge = V1ChallengeResponseDomain(server.url("/t"), server.url("/i"), "", "id", RequestDomain(server.url("/a")))
        val executor = Robolectric.buildActivity(V1ChallengeExecutorActivity::class.java,
            V1ChallengeExecutorActivity.createIntent(activity, null, challenge)).setup()
        // Reading nextStartedActivityForResult removes the start made on creation, so after
        // recreate only a new start could show up.
        shadowOf(executor.get()).nextStartedActivityForResult
        executor.recreate()
        // The recreated executor starts nothing.
        assertEquals(null, shadowOf(executor.get()).nextStartedActivityForResult)
    }

    /** Submits the page's form as a browser would; returns the page it leads to. */
    private fun post(html: String): String {
        // Every input with single-quoted name and value attributes becomes a form field;
        // double-quoted attributes are not matched, and an empty value is kept.
        val form = FormBody.Builder()
        Regex("name='([^']+)' value='([^']*)'").findAll(html).forEach { form.add(it.groupValues[1], it.groupValues[2]) }
        // The form's single-quoted action becomes the POST target; the !! throws if the page has
        // none.
        val request = Request.Builder().url(Regex("action='([^']+)'").find(html)!!.groupValues[1]).post(form.build()).build()
        // The call is synchronous, and use closes the response after its body is read.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun sessionOfUnknownTypeIsAnError() {
        // application/json is not a session type the module knows, and the message names it.
        val result = authenticate(server.createSession("application/json", JsonObject(), Issuer.FRICTIONLESS))
        assertTrue(result.toString(), result.toString().contains("Unknown session response content type: application/json"))
    }

    @Test
    fun sessionMissingItsSdkDataIsAnError() {
        // A CARDINAL session with an empty body fails with some message.
        assertNotEquals(null, authenticate(server.createSession(ThreeDSecureServer.CARDINAL, JsonObject(), Issuer.FRICTIONLESS)))
    }

    @Test
    fun frictionlessRefusalIsAnError() {
        val result = authenticate(server.createAdyenSession(Issuer.REFUSED))
        assertTrue(result.toString(), result.toString().contains("Frictionless authentication failed"))
        // The SDK was cleaned up: the next authentication initialises it again.
        assertEquals(null, authenticate(server.createAdyenSession(Issuer.FRICTIONLESS)))
    }

    @Test
    fun eventListenerHearsTheV2ChallengeAndTheCustomisationReachesIt() {
        val events = mutableListOf<String>()
        val customisation = UiCustomisation(
            V2ChallengeUiCustomisation(ToolbarCustomisation(title = "Pay securely"), ButtonCustomisation(textSize = 42),
                ButtonCustomisation(), LabelCustomisation(), TextBoxCustomisation()),
            V1ChallengeUiCustomisation("Pay securely", 0, 0))
        val outcome = mutableListOf<String>()
        // Written fully qualified because the module class in this package is also named
        // ThreeDSecure; this builds the library's own client with the listener and customisation.
        com.norladex.three_d_secure.ThreeDSecure.Builder(activity).eventListener(listener(events)).uiCustomisation(customisation).build()
            .authenticate(server.createAdyenSession(Issuer.CHALLENGE), activity, callback(outcome))
        val dialog = answerChallenge(DialogInterface.BUTTON_POSITIVE)
        // The toolbar title from the customisation becomes the dialog title.
        assertEquals("Pay securely", shadowOf(dialog).title)
        assertEquals(listOf("success"), await { outcome.takeIf { it.isNotEmpty() } })
        // The listener heard the challenge being displayed and then success, in that order and
        // nothing else.
        assertEquals(listOf("onV2ChallengeDisplayed", "onV2AuthenticationSuccess"), events)
    }

    @Test
    fun cardinalFrictionlessAuthenticationSucceeds() {
        assertEquals(null, authenticate(server.createCardinalSession(Issuer.FRICTIONLESS, "SUCCESS")))
    }

    @Test
    fun cardinalChallengeValidatedWithSuccessSendsTheServersJwt() {
        // The string argument of createCardinalSession picks how the challenge ends, as these
        // tests show: SUCCESS gives null, CANCEL the cancel message and FAILURE an error.
        assertEquals(null, authenticate(server.createCardinalSession(Issuer.CHALLENGE, "SUCCESS")))
    }

    @Test
    fun cardinalChallengeCancelled() {
        assertEquals("Payment authentication was cancelled", authenticate(server.createCardinalSession(Issuer.CHALLENGE, "CANCEL")))
    }

    @Test
    fun cardinalChallengeFailedIsAnError() {
        val result = authenticate(server.createCardinalSession(Issuer.CHALLENGE, "FAILURE"))
        assertTrue(result.toString(), result.toString().contains("Cardinal challenge failed"))
    }

    @Test
    fun jwtTheSdkRefusesIsAnErrorAndAV2Failure() {
        // A jwt the library cannot initialise with.
        val session = JsonObject().apply { addProperty("jwt", "not-a-jwt") }
        val result = authenticate(server.createSession(ThreeDSecureServer.CARDINAL, session, Issuer.FRICTIONLESS))
        assertTrue(result.toString(), result.toString().contains("Cardinal SDK initialisation failed"))

        val events = mutableListOf<String>()
        val outcome = mutableListOf<String>()
        com.norladex.three_d_secure.ThreeDSecure.Builder(activity).eventListener(listener(events)).build()
            .authenticate(server.createSession(ThreeDSecureServer.CARDINAL, session, Issuer.FRICTIONLESS), activity, callback(outcome))
        // Run through the library directly, the same session ends in onError, and the listener
        // hears only onV2AuthenticationFailure.
        assertEquals(listOf("error"), await { outcome.takeIf { it.isNotEmpty() } })
        assertEquals(listOf("onV2AuthenticationFailure"), events)
    }
}
