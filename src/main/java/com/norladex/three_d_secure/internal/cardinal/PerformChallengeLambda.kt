/*
 * Starts a challenge on the given Activity through the orchestrator's challengeOrchestrator and
 * builds the three outcome handlers for it. Each handler holds this object as parent along with
 * the same challenge. It calls the matching onSuccess, onFailure or onCancel here, then notifies
 * the orchestrator about that challenge.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.app.Activity
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse

/**
 * [Function1] that performs the challenge using the
 * provided [CardinalFrictionlessAuthenticationResponse.Challenge].
 */
internal class PerformChallengeLambda(
    val orchestrator: CardinalPaymentAuthenticationOrchestrator,
    private val activity: Activity,
    val onSuccess: () -> Unit,
    val onFailure: (PaymentAuthenticationException) -> Unit,
    val onCancel: () -> Unit
) : Function1<CardinalFrictionlessAuthenticationResponse.Challenge, Unit> {

    override fun invoke(challenge: CardinalFrictionlessAuthenticationResponse.Challenge) {
        // The orchestrator and the three callbacks are public so that the handler classes can
        // reach them through parent.
        orchestrator.challengeOrchestrator.performChallenge(
            challenge = challenge,
            activity = activity,
            onSuccess = ChallengeSuccessLambda(
                parent = this,
                challenge = challenge
            ),
            onError = ChallengeErrorLambda(
                parent = this,
                challenge = challenge
            ),
            onCancel = ChallengeCancelLambda(
                parent = this,
                challenge = challenge
            )
        )
    }
}
