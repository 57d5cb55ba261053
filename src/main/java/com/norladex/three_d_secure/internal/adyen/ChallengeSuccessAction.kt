package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse

/**
 * The parent here is a PerformChallengeAction. Its own onSuccess runs before the payment
 * orchestrator is told about this challenge.
 */
internal class ChallengeSuccessAction(
    private val parent: PerformChallengeAction,
    private val challenge: AdyenFrictionlessAuthenticationResponse.Challenge,
) : () -> Unit {

    override fun invoke() {
        handleChallengeSuccess()
    }

    private fun handleChallengeSuccess() {
        parent.onSuccess()
        parent.paymentOrchestrator.notifyAuthenticationSuccess(challenge)
    }
}
