/*
 * Drives 3-D Secure authentication through the Adyen SDK for one session. SDK initialisation with
 * the session's directory server credentials comes first, and it yields a domain object and a
 * Transaction. Those feed a frictionless request, whose answer either finishes the flow or hands
 * over to the challenge orchestrator. Each challenge outcome notifies the EventListener with a V1-
 * or V2-specific event, releases the transaction, and only then calls the caller's callback. The
 * Factory builds every collaborator from one shared NetworkClient and Gson.
 */
package com.norladex.three_d_secure.internal.adyen

import android.app.Activity
import android.content.Context
import com.adyen.threeds2.Transaction
import com.google.gson.Gson
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeOrchestrator
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationDomain
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationInteractor
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationRequestBuilder
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.AdyenSessionDomain

/**
 * Runs the whole flow: SDK init, then a frictionless attempt, then a challenge only if the server
 * asks for one. Every outcome path cleans up.
 */
internal class AdyenPaymentAuthenticationOrchestrator(
    override val session: AdyenSessionDomain,
    private val paymentOrchestrator: AdyenPaymentOrchestrator,
    internal val challengeOrchestrator: AdyenChallengeOrchestrator,
    private val frictionlessAuthenticationInteractor: AdyenFrictionlessAuthenticationInteractor,
    private val frictionlessAuthenticationRequestBuilder: AdyenFrictionlessAuthenticationRequestBuilder,
    internal val eventListener: EventListener,
) : PaymentAuthenticationOrchestrator {

    /**
     * Returns nothing, and the result reaches the caller only through the callbacks. An init
     * failure goes to an AdyenErrorAction built from this orchestrator and the caller's onError,
     * while a successful init continues straight into the frictionless step with the same activity
     * and callbacks.
     */
    override fun authenticate(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    ) {
        paymentOrchestrator.init(
            directoryServerId = session.directoryServerId,
            directoryServerPublicKey = session.directoryServerPublicKey,
            onSuccess = { domain, transaction ->
                performFrictionlessAuthentication(
                    activity = activity,
                    domain = domain,
                    transaction = transaction,
                    onSuccess = onSuccess,
                    onError = onError,
                    onCancel = onCancel
                )
            },
            onError = AdyenErrorAction(this, onError)
        )
    }

    /**
     * The default of null lets paths that end before any challenge release SDK state without a
     * Transaction, while the challenge outcomes pass the transaction that init produced.
     */
    internal fun cleanUp(transaction: Transaction? = null) {
        paymentOrchestrator.cleanUp(transaction)
    }

    /**
     * The request joins the session's authenticatePaymentRequest with the domain produced by SDK
     * init. The activity and transaction are used only if the server answers with a challenge.
     */
    internal fun performFrictionlessAuthentication(
        activity: Activity,
        domain: AdyenFrictionlessAuthenticationDomain,
        transaction: Transaction,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    ) {
        // Three outcomes are possible: direct success (cleanup with no transaction, then
        // onSuccess), a challenge, or a network error. A network error is cleaned up the same way
        // and wrapped in a PaymentAuthenticationException before it reaches the caller.
        frictionlessAuthenticationInteractor.tryFrictionlessAuthentication(
            networkRequest = frictionlessAuthenticationRequestBuilder.build(session.authenticatePaymentRequest, domain),
            onSuccess = {
                cleanUp()
                onSuccess()
            },
            onChallenge = { challenge ->
                challengeOrchestrator.performChallenge(
                    challenge,
                    transaction,
                    activity,
                    {
                        // On every challenge outcome the order is listener event, then cleanUp
                        // with the challenge transaction, then the caller's callback, so SDK state
                        // is already released when the caller continues.
                        notifyAuthenticationSuccess(challenge)
                        cleanUp(transaction)
                        onSuccess()
                    },
                    { exception ->
                        notifyAuthenticationFailure(challenge)
                        // The challenge orchestrator's exception is passed to the caller as it is,
                        // without wrapping again.
                        cleanUp(transaction)
                        onError(exception)
                    },
                    {
                        notifyOnCancel(challenge)
                        cleanUp(transaction)
                        onCancel()
                    }
                )
            },
            onError = { exception ->
                cleanUp()
                onError(PaymentAuthenticationException(exception))
            }
        )
    }

    /**
     * Picks the listener event by the challenge's protocol version, and the two notify methods
     * below follow the same V2/V1 split for failure and success.
     */
    internal fun notifyOnCancel(challenge: AdyenFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is AdyenFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2ChallengeCancelled()
            is AdyenFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1ChallengeCancelled()
        }
    }

    internal fun notifyAuthenticationFailure(challenge: AdyenFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is AdyenFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2AuthenticationFailure()
            is AdyenFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1AuthenticationFailure()
        }
    }

    internal fun notifyAuthenticationSuccess(challenge: AdyenFrictionlessAuthenticationResponse.Challenge) {
        when (challenge) {
            is AdyenFrictionlessAuthenticationResponse.Challenge.V2 -> eventListener.onV2AuthenticationSuccess()
            is AdyenFrictionlessAuthenticationResponse.Challenge.V1 -> eventListener.onV1AuthenticationSuccess()
        }
    }

    companion object Factory {
        /**
         * networkClient and gson are shared by every collaborator built here, and sdkConfiguration
         * goes to both the payment and the challenge orchestrator.
         */
        fun create(
            appContext: Context,
            session: AdyenSessionDomain,
            sdkConfiguration: SdkConfiguration,
            networkClient: NetworkClient,
            gson: Gson,
            eventListener: EventListener,
        ): AdyenPaymentAuthenticationOrchestrator {
            val paymentOrchestrator = AdyenPaymentOrchestrator.create(
                appContext = appContext,
                sdkConfiguration = sdkConfiguration,
                gson = gson,
                networkClient = networkClient
            )

            // The challenge orchestrator receives the same payment orchestrator instance that init
            // and cleanUp go through, so both paths act on one SDK wrapper.
            val challengeOrchestrator = AdyenChallengeOrchestrator.create(
                paymentOrchestrator,
                networkClient,
                sdkConfiguration,
                eventListener
            )

            val frictionlessAuthenticationInteractor = AdyenFrictionlessAuthenticationInteractor.create(
                networkClient = networkClient,
                gson = gson
            )

            val frictionlessAuthenticationRequestBuilder = AdyenFrictionlessAuthenticationRequestBuilder.create(gson = gson)

            return AdyenPaymentAuthenticationOrchestrator(
                session = session,
                paymentOrchestrator = paymentOrchestrator,
                challengeOrchestrator = challengeOrchestrator,
                frictionlessAuthenticationInteractor = frictionlessAuthenticationInteractor,
                frictionlessAuthenticationRequestBuilder = frictionlessAuthenticationRequestBuilder,
                eventListener = eventListener
            )
        }
    }
}
