/*
 * Error callback for one challenge: it forwards the error to the parent PerformChallengeAction's
 * onError, then reports the failure for that specific challenge to the parent's payment
 * orchestrator, in that order.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse

internal class ChallengeErrorAction(
    private val parent: PerformChallengeAction,
    private val challenge: AdyenFrictionlessAuthenticationResponse.Challenge,
) : (PaymentAuthenticationException) -> Unit {

    override fun invoke(error: PaymentAuthenticationException) {
        handleChallengeError(error)
    }

    private fun handleChallengeError(error: PaymentAuthenticationException) {
        parent.onError(error)
        parent.paymentOrchestrator.notifyAuthenticationFailure(challenge)
    }
}
