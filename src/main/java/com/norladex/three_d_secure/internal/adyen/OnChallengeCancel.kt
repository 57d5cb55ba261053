package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse

/**
 * Called when the customer cancels the challenge.
 */
internal class OnChallengeCancel(
    private val outer: PerformChallengeAction,
    private val challenge: AdyenFrictionlessAuthenticationResponse.Challenge,
) : () -> Unit {
    override fun invoke() {
        // The caller's cancel callback runs before the orchestrator is notified with this
        // challenge.
        outer.onCancel()
        outer.paymentOrchestrator.notifyOnCancel(challenge)
    }
}
