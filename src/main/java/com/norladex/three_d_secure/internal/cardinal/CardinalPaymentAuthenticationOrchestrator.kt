/*
 * Drives a Cardinal payment authentication in two steps. authenticate initialises the Cardinal SDK
 * with the session JWT, and a successful init yields a consumer session id.
 * startFrictionlessAuthentication combines that id with the session's payment request to try
 * authentication without a challenge, and gives the interactor separate callbacks for success, a
 * required challenge and failure. Each callback is an object that receives this orchestrator along
 * with the caller's callbacks, so it can reach the internal members here. The notify methods turn
 * a challenge's protocol version into the matching EventListener event.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeOrchestrator
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationInteractor
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationRequestBuilder
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.CardinalSessionDomain

internal class CardinalPaymentAuthenticationOrchestrator(
    override val session: CardinalSessionDomain,
    private val paymentOrchestrator: CardinalPaymentOrchestrator,
    internal val challengeOrchestrator: CardinalChallengeOrchestrator,
    private val frictionlessAuthenticationInteractor: CardinalFrictionlessAuthenticationInteractor,
    private val frictionlessRequestBuilder: CardinalFrictionlessAuthenticationRequestBuilder,
    internal val eventListener: EventListener,
) : PaymentAuthenticationOrchestrator {

    /**
     * The init step does not use onCancel itself; it only passes it on to the session-id callback.
     */
    override fun authenticate(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (error: PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit,
    ) {
            // SDK init failure is reported through AuthenticationFailureLambda, which wraps
            // onError because init reports a CardinalException rather than a
            // PaymentAuthenticationException.
            paymentOrchestrator.init(
                session.jwt,
                SessionIdAuthenticationLambda(this, activity, onSuccess, onError, onCancel),
                AuthenticationFailureLambda(this, onError)
            )
    }

    /**
     * Expects the consumer session id returned by a successful init; the request is built again
     * from session.authenticatePaymentRequest on every call.
     */
    internal fun startFrictionlessAuthentication(
        activity: Activity,
        consumerSessionId: String,
        onSuccess: () -> Unit,
        onError: (error: PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit,
    ) {
        frictionlessAuthenticationInteractor.tryFrictionlessAuthentication(
            frictionlessRequestBuilder.build(session.authenticatePaymentRequest, consumerSessionId),
            AuthenticationSuccessLambda(this, onSuccess),
            PerformChallengeLambda(this, activity, onSuccess, onError, onCancel),
            ChallengeFailureLambda(this, onError),
        )
    }

    /**
     * V1 and V2 challenges map to separate listener methods, so events are reported per 3-D Secure
     * protocol version.
     */
    internal fun notifyAuthenticationFailure(challenge: CardinalFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is CardinalFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1AuthenticationFailure()
            is CardinalFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2AuthenticationFailure()
        }
    }

    /**
     * Uses the same version split as notifyAuthenticationFailure, for the success event.
     */
    internal fun notifyAuthenticationSuccess(challenge: CardinalFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is CardinalFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1AuthenticationSuccess()
            is CardinalFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2AuthenticationSuccess()
        }
    }

    /**
     * Uses the same version split, for a cancelled challenge.
     */
    internal fun notifyChallengeCancelled(challenge: CardinalFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is CardinalFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1ChallengeCancelled()
            is CardinalFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2ChallengeCancelled()
        }
    }

    companion object Factory {
        fun create(
            appContext: Context,
            sdkConfiguration: SdkConfiguration,
            session: CardinalSessionDomain,
            networkClient: NetworkClient,
            gson: Gson,
            eventListener: EventListener,
        ): CardinalPaymentAuthenticationOrchestrator {
            // One CardinalPaymentOrchestrator is shared by this class and the challenge
            // orchestrator, so init and the later challenge go through the same SDK wrapper.
            val paymentOrchestrator = CardinalPaymentOrchestrator.create(appContext, sdkConfiguration, networkClient, gson)
            return CardinalPaymentAuthenticationOrchestrator(
                session,
                paymentOrchestrator,
                CardinalChallengeOrchestrator.create(paymentOrchestrator, networkClient, sdkConfiguration, eventListener),
                CardinalFrictionlessAuthenticationInteractor.create(networkClient, gson),
                CardinalFrictionlessAuthenticationRequestBuilder.create(gson),
                eventListener,
            )
        }
    }
}
