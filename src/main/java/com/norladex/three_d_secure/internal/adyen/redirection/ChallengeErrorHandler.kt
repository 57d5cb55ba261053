/*
 * Turns a challenge failure into a payment authentication failure for the caller, then reports it
 * to the orchestrator's event listener. Because the class is a function type, an instance can be
 * passed as a challenge error callback.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

internal class ChallengeErrorHandler(
    private val orchestrator: V1PaymentAuthenticationOrchestrator,
    private val onFailure: (PaymentAuthenticationException) -> Unit,
) : (ChallengeAuthenticationException) -> Unit {

    override fun invoke(error: ChallengeAuthenticationException) {
        handleChallengeError(error)
    }

    fun handleChallengeError(error: ChallengeAuthenticationException) {
        // The caller's callback runs before the listener event, so the failure reaches the caller
        // first.
        onFailure(PaymentAuthenticationException(error))
        orchestrator.eventListener.onV1AuthenticationFailure()
    }
}
