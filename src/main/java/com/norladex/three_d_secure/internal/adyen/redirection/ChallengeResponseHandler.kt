/*
 * Starts the challenge step when the frictionless authentication answers with a challenge. It
 * passes the challenge response and the activity to the orchestrator's challenge orchestrator.
 * Success goes to a completion callback that is built around this handler. Errors and cancellation
 * go to the caller's callbacks.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import android.app.Activity
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

internal class ChallengeResponseHandler(
    val orchestrator: V1PaymentAuthenticationOrchestrator,
    val activity: Activity,
    val onCompleted: () -> Unit,
    val onFailure: (error: PaymentAuthenticationException) -> Unit,
    val onCancelled: () -> Unit,
) : (V1FrictionlessAuthenticationResponse.Challenge) -> Unit {

    override fun invoke(challengeResponse: V1FrictionlessAuthenticationResponse.Challenge) {
        startChallenge(challengeResponse)
    }

    fun startChallenge(challenge: V1FrictionlessAuthenticationResponse.Challenge) {
        // Failure and cancellation are forwarded to the caller and reported to the event listener
        orchestrator.v1ChallengeOrchestrator.performChallenge(
            challengeResponse = challenge.challengeResponse,
            activity = activity,
            onSuccess = ChallengeCompletionCallback(this),
            onError = {
                onFailure(it)
                orchestrator.eventListener.onV1AuthenticationFailure()
            },
            onCancel = {
                onCancelled()
                orchestrator.eventListener.onV1ChallengeCancelled()
            },
        )

        // The displayed event is sent only after performChallenge returns. If that call throws, no
        // displayed event is sent.
        orchestrator.eventListener.onV1ChallengeDisplayed()
    }
}
