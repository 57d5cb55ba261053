/*
 * Thin layer over CardinalSdkWrapper for two SDK steps: init, which yields a consumer session id,
 * and running a challenge inside an activity. performChallenge passes the challenge response's
 * transaction id and payload to the SDK. The JWT that comes back goes to a ChallengeJwtLambda,
 * which holds this orchestrator and the original response. Because ChallengeJwtLambda is given
 * this instance, it can reach the internal v2ChallengeAuthInteractor.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.authentication.challenge.V2ChallengeAuthenticationInteractor
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResponseDomain
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengedAuthenticationRequest
import com.norladex.three_d_secure.internal.network.NetworkClient

internal class CardinalPaymentOrchestrator(
    private val cardinalSdkWrapper: CardinalSdkWrapper,
    internal val v2ChallengeAuthInteractor: V2ChallengeAuthenticationInteractor<CardinalChallengedAuthenticationRequest>,
) {
    fun init(
        jwt: String,
        onSuccess: (consumerSessionId: String) -> Unit,
        onError: (error: CardinalException) -> Unit,
    ) {
        cardinalSdkWrapper.init(jwt, onSuccess, onError)
    }

    fun performChallenge(
        challengeResponse: CardinalChallengeResponseDomain,
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (error: PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit,
    ) {
        // CardinalExceptionMapper adapts onError, because the wrapper reports a CardinalException
        // while callers here expect a PaymentAuthenticationException; onCancel passes through
        // unchanged.
        cardinalSdkWrapper.onChallenge(
            challengeResponse.transactionId,
            challengeResponse.payload,
            activity,
            ChallengeJwtLambda(this, challengeResponse, onSuccess, onError),
            CardinalExceptionMapper(onError),
            onCancel,
        )
    }

    companion object Factory {
        fun create(
            appContext: Context,
            sdkConfiguration: SdkConfiguration,
            networkClient: NetworkClient,
            gson: Gson,
        ): CardinalPaymentOrchestrator {
            // Builds a new SDK wrapper and a Cardinal-specific V2 challenge interactor that uses
            // the given network client and Gson.
            return CardinalPaymentOrchestrator(
                CardinalSdkWrapper.create(appContext, sdkConfiguration),
                V2ChallengeAuthenticationInteractor.createForCardinal(networkClient, gson),
            )
        }
    }
}
