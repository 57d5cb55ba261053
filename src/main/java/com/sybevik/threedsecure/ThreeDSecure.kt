/*
 * Exposes a React Native method that starts 3-D Secure authentication, choosing production or
 * staging from the isProductionBuild resource flag. Each call posts an AuthenticateRunnable to a
 * new main-looper Handler, and that runnable reports to the JavaScript callback.
 */
package com.sybevik.threedsecure

import android.os.Handler
import com.sybevik.R
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.norladex.three_d_secure.EnvironmentType

class ThreeDSecure(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    internal var context = reactApplicationContext
    internal var TAG: String = "ThreeDSecure"

    private lateinit var runnable: Runnable
    private lateinit var handler: Handler

    /**
     * The module registers under the TAG value, ThreeDSecure.
     */
    override fun getName(): String {
        return TAG
    }

    private fun getEnvironmentType(shouldRunInProduction: Boolean): EnvironmentType {
        return if (shouldRunInProduction) {
            EnvironmentType.PRODUCTION
        } else
            EnvironmentType.STAGING
    }

    @ReactMethod
    fun authenticate(sessionLocator: String, callback: Callback) {
        val resources = context.resources
        val environmentType = getEnvironmentType(resources.getBoolean(R.bool.isProductionBuild))

        // Each call replaces the stored handler and runnable; authentication runs later, when the
        // main looper handles the post.
        handler = Handler(context.mainLooper)
        runnable = AuthenticateRunnable(this, environmentType, sessionLocator, callback, resources)
        handler.post(runnable)
    }
}
