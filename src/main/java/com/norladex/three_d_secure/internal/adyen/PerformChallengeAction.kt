/*
 * Starts a challenge for an authentication transaction by handing it, with the SDK transaction and
 * the activity, to the payment orchestrator's challenge orchestrator. Success, error and cancel
 * are routed through callback objects that each keep this action and the challenge, so they can
 * reach its callbacks and orchestrator later. OnChallengeCancel, for example, reads onCancel and
 * paymentOrchestrator from it, which is why those properties are public.
 */
package com.norladex.three_d_secure.internal.adyen

import android.app.Activity
import com.adyen.threeds2.Transaction
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse

/**
 * Performs the given challenge with the sdk transaction.
 */
internal class PerformChallengeAction(
    val paymentOrchestrator: AdyenPaymentAuthenticationOrchestrator,
    val transaction: Transaction,
    val activity: Activity,
    val onSuccess: () -> Unit,
    val onError: (PaymentAuthenticationException) -> Unit,
    val onCancel: () -> Unit,
) : (AdyenFrictionlessAuthenticationResponse.Challenge) -> Unit {
    override fun invoke(challenge: AdyenFrictionlessAuthenticationResponse.Challenge) {
        startChallenge(challenge)
    }

    fun startChallenge(challenge: AdyenFrictionlessAuthenticationResponse.Challenge) {
        paymentOrchestrator
            .challengeOrchestrator
            .performChallenge(
                challenge,
                transaction,
                activity,
                ChallengeSuccessAction(this, challenge),
                ChallengeErrorAction(this, challenge),
                OnChallengeCancel(this, challenge),
            )
    }
}
