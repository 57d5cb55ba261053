/*
 * Turns an AdyenException into a PaymentAuthenticationException for onError, then has the
 * orchestrator clean up and notify its event listener of a V2 authentication failure, in that
 * order.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

internal class AdyenErrorAction(
    private val orchestrator: AdyenPaymentAuthenticationOrchestrator,
    private val onError: (error: PaymentAuthenticationException) -> Unit,
) : (AdyenException) -> Unit {

    override fun invoke(error: AdyenException) {
        handleAdyenError(error)
    }

    private fun handleAdyenError(error: AdyenException) {
        onError(PaymentAuthenticationException(error))
        orchestrator.cleanUp()
        orchestrator.eventListener.onV2AuthenticationFailure()
    }
}
