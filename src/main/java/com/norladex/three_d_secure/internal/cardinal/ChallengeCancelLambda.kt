/*
 * Handles cancellation of a challenge started by PerformChallengeLambda: it runs the parent's
 * onCancel first, then asks the parent's orchestrator to record the cancel for that same
 * challenge.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse

/**
 * [Function0] that will get called when a challenge is cancelled.
 */
internal class ChallengeCancelLambda(
    private val parent: PerformChallengeLambda,
    private val challenge: CardinalFrictionlessAuthenticationResponse.Challenge
) : Function0<Unit> {

    override fun invoke() {
        parent.onCancel()
        parent.orchestrator.notifyChallengeCancelled(
            challenge = challenge
        )
    }
}
