/*
 * Handles a failed challenge for PerformChallengeLambda by passing the error to the parent's
 * onFailure, then telling the orchestrator which challenge failed.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse

/**
 * [Function1] that will get called when a challenge fails.
 */
internal class ChallengeErrorLambda(
    private val parent: PerformChallengeLambda,
    private val challenge: CardinalFrictionlessAuthenticationResponse.Challenge
) : Function1<PaymentAuthenticationException, Unit> {

    override fun invoke(error: PaymentAuthenticationException) {
        parent.onFailure(error)
        // The orchestrator gets only the challenge, not the error, so the error reaches the caller
        // solely through onFailure.
        parent.orchestrator.notifyAuthenticationFailure(
            challenge = challenge
        )
    }
}
