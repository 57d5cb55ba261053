/*
 * Starts a 3-D Secure challenge for either protocol version and reports that it was shown. A V2
 * challenge runs through the payment orchestrator with the SDK Transaction, while a V1 challenge
 * runs through a V1 challenge orchestrator that takes no transaction. The same success, error and
 * cancel callbacks are passed on unchanged. The class adds no handling of its own beyond choosing
 * the route and firing the event.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import android.app.Activity
import com.adyen.threeds2.Transaction
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.adyen.AdyenPaymentOrchestrator
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.v1.V1ChallengeOrchestrator

/**
 * While the orchestrator classes provide a convenience
 * to speed up and streamline the SDK process, they do not contain any
 * special logic or handling of the data provided to them - they are
 * merely a bundle of other re-usable classes.
 */
internal class AdyenChallengeOrchestrator(
    private val paymentOrchestrator: AdyenPaymentOrchestrator,
    private val v1ChallengeOrchestrator: V1ChallengeOrchestrator,
    private val eventListener: EventListener,
) {
    companion object Factory {
        /**
         * Builds the V1 challenge orchestrator from the network client and SDK configuration;
         * those two are used only on the V1 route.
         */
        fun create(
            paymentOrchestrator: AdyenPaymentOrchestrator,
            networkClient: NetworkClient,
            sdkConfiguration: SdkConfiguration,
            eventListener: EventListener,
        ): AdyenChallengeOrchestrator {
            return AdyenChallengeOrchestrator(
                paymentOrchestrator,
                V1ChallengeOrchestrator.create(networkClient, sdkConfiguration),
                eventListener,
            )
        }
    }

    fun performChallenge(
        challenge: AdyenFrictionlessAuthenticationResponse.Challenge,
        transaction: Transaction,
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit,
    ) {
        // The challenge's subtype picks the route; the transaction argument is used only for V2.
        when (challenge) {
            is AdyenFrictionlessAuthenticationResponse.Challenge.V2 -> {
                paymentOrchestrator.performChallenge(
                    challenge.response,
                    transaction,
                    activity,
                    onSuccess,
                    onError,
                    onCancel,
                )
                // Fired right after the challenge is started, not when it completes; if starting
                // throws, the event is not sent.
                eventListener.onV2ChallengeDisplayed()
            }

            is AdyenFrictionlessAuthenticationResponse.Challenge.V1 -> {
                v1ChallengeOrchestrator.performChallenge(
                    challenge.response,
                    activity,
                    onSuccess,
                    onError,
                    onCancel,
                )
                eventListener.onV1ChallengeDisplayed()
            }
        }
    }
}
