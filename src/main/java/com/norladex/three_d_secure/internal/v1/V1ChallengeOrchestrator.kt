/*
 * Runs a challenge in two stages. The UI interactor handles the on-screen step, and only after it
 * completes does the authentication interactor send the backend request. Each outcome ends in one
 * of onSuccess, onError or onCancel, and errors from either stage are wrapped in
 * PaymentAuthenticationException. The factory builds the UI interactor around the
 * V1ChallengeCallbackManager singleton, so a newer challenge replaces the listener of an earlier
 * one.
 */
package com.norladex.three_d_secure.internal.v1

import android.app.Activity

import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.authentication.challenge.V1ChallengeAuthenticationInteractor
import com.norladex.three_d_secure.internal.network.NetworkClient

internal class V1ChallengeOrchestrator(
    private val v1ChallengeUiInteractor: V1ChallengeUiInteractor,
    internal val v1ChallengeAuthenticationInteractor: V1ChallengeAuthenticationInteractor
) {

    /**
     * Returns as soon as the screen is launched, and results arrive later through the lambdas.
     * onSuccess fires only after the backend confirms; a cancelled screen never reaches the
     * backend.
     */
    fun performChallenge(
        challengeResponse: V1ChallengeResponseDomain,
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    ) {
        v1ChallengeUiInteractor.onChallenge(
            challengeResponse = challengeResponse,
            activity = activity,
            onComplete = {
                // Once the UI challenge completes, confirm the authentication with the backend
                v1ChallengeAuthenticationInteractor.authenticate(
                    challengeResponse.authenticationRequest,
                    onSuccess = { onSuccess() },
                    onError = { error -> onError(PaymentAuthenticationException(error)); }
                )
            },
            onError = { error -> onError(PaymentAuthenticationException(error)) },
            onCancel = { onCancel() }
        )
    }

    companion object Factory {
        /**
         * Passes the V1ChallengeCallbackManager object itself, so every orchestrator built here
         * shares one callback slot.
         */
        fun create(networkClient: NetworkClient, sdkConfiguration: SdkConfiguration): V1ChallengeOrchestrator =
            V1ChallengeOrchestrator(
                v1ChallengeUiInteractor = V1ChallengeUiInteractor(
                    callbackManager = V1ChallengeCallbackManager,
                    sdkConfiguration = sdkConfiguration
                ),
                v1ChallengeAuthenticationInteractor = V1ChallengeAuthenticationInteractor.create(networkClient)
            )
    }
}
