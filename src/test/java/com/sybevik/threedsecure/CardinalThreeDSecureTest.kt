package com.sybevik.threedsecure

import android.app.Activity
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import com.norladex.three_d_secure.AuthenticationCallback
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.ThreeDSecureException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.threedsecure.ThreeDSecureServer
import standin.threedsecure.ThreeDSecureServer.Issuer

@RunWith(RobolectricTestRunner::class)
class CardinalThreeDSecureTest {
    private val server = ThreeDSecureServer()
    private lateinit var activity: Activity
    private lateinit var module: ThreeDSecure

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        reactContext.onHostResume(activity)
        module = ThreeDSecurePackage().createNativeModules(reactContext).single() as ThreeDSecure
    }

    @After
    fun tearDown() = server.close()

    /** What the JavaScript callback got: null on success, else the message. */
    private fun authenticate(sessionLocator: String): Any? {
        val results = mutableListOf<Any?>()
        module.authenticate(sessionLocator, Callback { args -> results += args.firstOrNull() })
        return await(results).single()
    }

    private fun <T> await(results: List<T>): List<T> {
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return results
    }

    @Test
    fun cardinalFrictionlessAuthenticationSucceeds() {
        assertEquals(null, authenticate(server.createCardinalSession(Issuer.FRICTIONLESS, "SUCCESS")))
    }

    @Test
    fun cardinalChallengeValidatedWithSuccessSendsTheServersJwt() {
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
        val session = JsonObject().apply { addProperty("jwt", "not-a-jwt") }
        val result = authenticate(server.createSession(ThreeDSecureServer.CARDINAL, session, Issuer.FRICTIONLESS))
        assertTrue(result.toString(), result.toString().contains("Cardinal SDK initialisation failed"))

        val events = mutableListOf<String>()
        val listener = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventListener::class.java)) { _, method, _ ->
            events += method.name
        } as EventListener
        val outcome = mutableListOf<String>()
        com.norladex.three_d_secure.ThreeDSecure.Builder(activity).eventListener(listener).build()
            .authenticate(server.createSession(ThreeDSecureServer.CARDINAL, session, Issuer.FRICTIONLESS), activity, object : AuthenticationCallback {
                override fun onSuccess() { outcome += "success" }
                override fun onError(error: ThreeDSecureException) { outcome += "error" }
                override fun onCancel() { outcome += "cancel" }
            })
        assertEquals(listOf("error"), await(outcome))
        assertEquals(listOf("onV2AuthenticationFailure"), events)
    }
}
