/*
 * Runs when the customer cancels a challenge: it calls the owning PerformChallengeAction's
 * onCancel first, then notifies that action's payment orchestrator with the cancelled challenge.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse

/**
 * Called when the customer cancels the challenge.
 */
internal class OnChallengeCancel(
    private val parent: PerformChallengeAction,
    private val challenge: AdyenFrictionlessAuthenticationResponse.Challenge,
) : () -> Unit {
    override fun invoke() {
        parent.onCancel()
        parent.paymentOrchestrator.notifyOnCancel(challenge)
    }
}
