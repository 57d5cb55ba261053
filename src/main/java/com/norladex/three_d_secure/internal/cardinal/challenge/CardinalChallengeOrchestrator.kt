/*
 * Routes a Cardinal challenge to the handler for its protocol version. V1 challenges go to
 * V1ChallengeOrchestrator and V2 challenges go to CardinalPaymentOrchestrator. The caller's
 * success, error and cancel callbacks are passed through unchanged. After starting the challenge,
 * the class tells the EventListener which kind was displayed. The Factory builds the V1
 * orchestrator from the network client and SDK configuration, while the caller supplies the
 * Cardinal orchestrator and the listener.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import android.app.Activity
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.cardinal.CardinalPaymentOrchestrator
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.v1.V1ChallengeOrchestrator

internal class CardinalChallengeOrchestrator(
    private val cardinalPaymentOrchestrator: CardinalPaymentOrchestrator,
    private val v1ChallengeOrchestrator: V1ChallengeOrchestrator,
    private val eventListener: EventListener
) {

    fun performChallenge(
        challenge: CardinalFrictionlessAuthenticationResponse.Challenge,
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    ) {
        // Each branch fires its displayed event right after the challenge is started. It does not
        // wait for onSuccess, onError or onCancel to run.
        when (challenge) {
            is CardinalFrictionlessAuthenticationResponse.Challenge.V1 -> {
                v1ChallengeOrchestrator.performChallenge(
                    challenge.response,
                    activity,
                    onSuccess,
                    onError,
                    onCancel
                )
                eventListener.onV1ChallengeDisplayed()
            }
            is CardinalFrictionlessAuthenticationResponse.Challenge.V2 -> {
                cardinalPaymentOrchestrator.performChallenge(
                    challenge.response,
                    activity,
                    onSuccess,
                    onError,
                    onCancel
                )
                eventListener.onV2ChallengeDisplayed()
            }
        }
    }

    internal companion object Factory {
        /**
         * Only the V1 orchestrator is built here, and networkClient and sdkConfiguration are used
         * for nothing else.
         */
        fun create(
            cardinalPaymentOrchestrator: CardinalPaymentOrchestrator,
            networkClient: NetworkClient,
            sdkConfiguration: SdkConfiguration,
            eventListener: EventListener
        ): CardinalChallengeOrchestrator {
            return CardinalChallengeOrchestrator(
                cardinalPaymentOrchestrator = cardinalPaymentOrchestrator,
                v1ChallengeOrchestrator = V1ChallengeOrchestrator.create(networkClient, sdkConfiguration),
                eventListener = eventListener
            )
        }
    }
}
