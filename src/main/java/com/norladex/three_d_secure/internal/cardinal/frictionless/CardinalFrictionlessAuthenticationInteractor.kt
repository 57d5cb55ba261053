/*
 * Starts a frictionless authentication call and routes its outcome to one of three callbacks.
 * NetworkClient.enqueue sends the prepared request and uses the converter factory to turn the
 * response into a result. A FrictionlessResponseDispatcher built from the callbacks receives that
 * result, and errors reported by the client go through ChallengeErrorMapper.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.Request

/**
 * Tries a frictionless authentication
 *
 * Calls [onSuccess] if this was successful
 * Calls [onChallenge] if there is additional payment auth step required
 * Calls [onError] if this failed with an error
 */
internal class CardinalFrictionlessAuthenticationInteractor(
    private val networkClient: NetworkClient,
    private val responseConverterFactory: CardinalFrictionlessAuthenticationResponseConverterFactory
) {

    fun tryFrictionlessAuthentication(
        networkRequest: Request,
        onSuccess: () -> Unit,
        onChallenge: (challenge: CardinalFrictionlessAuthenticationResponse.Challenge) -> Unit,
        onError: (error: ChallengeAuthenticationException) -> Unit
    ) {
        // The dispatcher's onFailure and the error mapper are both given the caller's onError. As
        // a result, failed responses and client errors reach the same callback.
        networkClient.enqueue(
            request = networkRequest,
            responseConverterFactory = responseConverterFactory,
            onResponse = FrictionlessResponseDispatcher(
                onSuccess = onSuccess,
                onFailure = onError,
                onChallenge = onChallenge
            )::dispatch,
            onError = ChallengeErrorMapper(onError)::handleError
        )
    }

    companion object Factory {
        /**
         * The converter factory uses the same Gson instance that the caller passes in.
         */
        fun create(networkClient: NetworkClient, gson: Gson) = CardinalFrictionlessAuthenticationInteractor(
            networkClient = networkClient,
            responseConverterFactory = CardinalFrictionlessAuthenticationResponseConverterFactory.create(gson)
        )
    }
}
