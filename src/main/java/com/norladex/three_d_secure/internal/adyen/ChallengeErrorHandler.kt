/*
 * Handles a failed challenge by wrapping the ChallengeAuthenticationException in a
 * PaymentAuthenticationException for onError. It then reports a V2 authentication failure on the
 * orchestrator's event listener.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * Called when there is an error in the challenge part of the payment flow.
 */
internal class ChallengeErrorHandler(
    private val orchestrator: AdyenPaymentAuthenticationOrchestrator,
    private val onError: (PaymentAuthenticationException) -> Unit,
) : (ChallengeAuthenticationException) -> Unit {
    override fun invoke(error: ChallengeAuthenticationException) {
        handleChallengeError(error)
    }

    fun handleChallengeError(error: ChallengeAuthenticationException) {
        // onError runs first, so if it throws, the failure event below is not sent.
        onError(PaymentAuthenticationException(error))
        orchestrator.eventListener.onV2AuthenticationFailure()
    }
}
