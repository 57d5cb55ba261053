/*
 * Runs V1 payment authentication for a session, trying a frictionless request first. The request
 * is built from the session's authenticatePaymentRequest and passed to the interactor. A direct
 * success calls onSuccess and then notifies the event listener. A challenge goes to a
 * ChallengeResponseHandler, and errors go to a ChallengeErrorHandler. Both handlers receive this
 * orchestrator, and ChallengeCompletionCallback reaches eventListener through it, so that field
 * cannot be private.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import android.app.Activity
import com.google.gson.Gson
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.V1SessionDomain
import com.norladex.three_d_secure.internal.v1.V1ChallengeOrchestrator

internal class V1PaymentAuthenticationOrchestrator(
    override val session: V1SessionDomain,
    private val frictionlessAuthenticationRequestBuilder: FrictionlessAuthenticationRequestBuilder,
    private val frictionlessAuthenticationInteractor: FrictionlessAuthenticationInteractor,
    internal val v1ChallengeOrchestrator: V1ChallengeOrchestrator,
    internal val eventListener: EventListener,
) : PaymentAuthenticationOrchestrator {
    override fun authenticate(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit,
    ) = frictionlessAuthenticationInteractor.tryFrictionlessAuthentication(
        networkRequest = frictionlessAuthenticationRequestBuilder.build(session.authenticatePaymentRequest),
        onSuccess = {
            onSuccess()
            eventListener.onV1AuthenticationSuccess()
        },
        onChallenge = ChallengeResponseHandler(
            orchestrator = this,
            activity = activity,
            onCompleted = onSuccess,
            onFailure = onError,
            onCancelled = onCancel,
        ),
        onError = ChallengeErrorHandler(
            orchestrator = this,
            onFailure = onError,
        )
    )

    companion object Factory {
        // Wires every collaborator from one networkClient and one gson, so the request builder,
        // interactor and challenge orchestrator share the same instances.
        fun create(
            session: V1SessionDomain,
            networkClient: NetworkClient,
            gson: Gson,
            sdkConfiguration: SdkConfiguration,
            eventListener: EventListener,
        ) = V1PaymentAuthenticationOrchestrator(
            session = session,
            frictionlessAuthenticationRequestBuilder = FrictionlessAuthenticationRequestBuilder.create(gson),
            frictionlessAuthenticationInteractor = FrictionlessAuthenticationInteractor.create(networkClient, gson),
            v1ChallengeOrchestrator = V1ChallengeOrchestrator.create(networkClient, sdkConfiguration),
            eventListener = eventListener,
        )
    }
}
