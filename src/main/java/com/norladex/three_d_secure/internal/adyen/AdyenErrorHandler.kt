/*
 * Adapts Adyen SDK errors to the payment flow: each AdyenException is wrapped in a
 * PaymentAuthenticationException and handed to the onError callback.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * Called on Adyen errors.
 */
internal class AdyenErrorHandler(
    private val onError: (PaymentAuthenticationException) -> Unit,
) : (AdyenException) -> Unit {
    override fun invoke(error: AdyenException) {
        handleAdyenError(error)
    }

    fun handleAdyenError(error: AdyenException) {
        onError(PaymentAuthenticationException(error))
    }
}
