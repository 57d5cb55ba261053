/*
 * Handles a successful challenge for PerformChallengeLambda: the parent's onSuccess runs first,
 * then the orchestrator is told that this challenge authenticated.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse

/**
 * [Function0] that will get called when challenge succeeds.
 */
internal class ChallengeSuccessLambda(
    private val parent: PerformChallengeLambda,
    private val challenge: CardinalFrictionlessAuthenticationResponse.Challenge
) : Function0<Unit> {

    override fun invoke() {
        parent.onSuccess()
        parent.orchestrator.notifyAuthenticationSuccess(
            challenge = challenge
        )
    }
}
