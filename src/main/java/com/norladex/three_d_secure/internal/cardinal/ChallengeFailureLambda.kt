/*
 * Wraps a ChallengeAuthenticationException as a PaymentAuthenticationException for the caller,
 * then fires the orchestrator's V2 failure event, which are the same two steps
 * AuthenticationFailureLambda takes for Cardinal errors.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * [Function1] that will get called when a challenge fails.
 */
internal class ChallengeFailureLambda(
    private val orchestrator: CardinalPaymentAuthenticationOrchestrator,
    private val callback: (PaymentAuthenticationException) -> Unit
) : Function1<ChallengeAuthenticationException, Unit> {

    override fun invoke(error: ChallengeAuthenticationException) {
        callback(PaymentAuthenticationException(error))
        orchestrator.eventListener.onV2AuthenticationFailure()
    }
}
