package com.sybevik.threedsecure

import android.content.res.Resources
import com.sybevik.R
import com.facebook.react.bridge.Callback
import com.norladex.three_d_secure.AuthenticationCallback
import com.norladex.three_d_secure.EnvironmentType
import com.norladex.three_d_secure.ThreeDSecureException

/**
 * The callback gets null on success. Otherwise it gets a message: the cancel text, the library
 * error, the missing activity or the thrown exception's message.
 */
internal class AuthenticateRunnable(private val module: ThreeDSecure, private val environmentType: EnvironmentType, private val sessionLocator: String, private val callback: Callback, private val resources: Resources) : Runnable {
    override fun run() {
        try {
            val currentActivity = module.context.currentActivity

            // Without a current activity nothing starts and the callback gets a message.
            if (currentActivity != null) {
                com.norladex.three_d_secure.ThreeDSecure.Builder(module.context)
                        .environmentType(environmentType)
                        .build()
                        .authenticate(sessionLocator, currentActivity, object : AuthenticationCallback {
                            override fun onSuccess() {
                                callback.invoke(null)
                            }

                            override fun onCancel() {
                                callback.invoke(resources.getString(R.string.three_d_secure_cancelled_message))
                            }

                            override fun onError(error: ThreeDSecureException) {
                                callback.invoke(error.message)
                            }
                        })
            } else {
                callback.invoke("Payment authentication needs a current activity")
            }
        } catch (e: Exception) {
            // Failures while building or starting authentication also report through the callback.
            callback.invoke(e.message)
        }
    }
}
