/*
 * Receives one authentication outcome (success, wrapped error or cancellation), annotated for the
 * main thread.
 */
package com.norladex.three_d_secure

import androidx.annotation.MainThread

@MainThread
interface AuthenticationCallback {
    fun onSuccess()
    fun onError(error: ThreeDSecureException)
    fun onCancel()
}
