/*
 * Sends a prepared frictionless-authentication request and routes the outcome to the caller's
 * callbacks. The network client takes the request together with the Adyen response converter
 * factory. Converted responses go to a ResponseDispatcher, which holds the success, error and
 * challenge callbacks. Client errors are wrapped by a ChallengeErrorAdapter before they reach
 * onError.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.Request

internal class AdyenFrictionlessAuthenticationInteractor(
    private val networkClient: NetworkClient,
    private val responseConverterFactory: AdyenFrictionlessAuthenticationResponseConverterFactory
) {
    fun tryFrictionlessAuthentication(
        networkRequest: Request,
        onSuccess: () -> Unit,
        onChallenge: (AdyenFrictionlessAuthenticationResponse.Challenge) -> Unit,
        onError: (ChallengeAuthenticationException) -> Unit
    ) {
        // A new dispatcher and adapter are made on every call, so each request's callbacks stay
        // bound to that request alone.
        networkClient.enqueue(
            request = networkRequest,
            responseConverterFactory = responseConverterFactory,
            onResponse = ResponseDispatcher(onSuccess, onError, onChallenge)::handleResponse,
            onError = ChallengeErrorAdapter(onError)::forwardError
        )
    }

    companion object Factory {
        /**
         * The converter factory is built from the same Gson instance that the caller passes in.
         */
        fun create(networkClient: NetworkClient, gson: Gson): AdyenFrictionlessAuthenticationInteractor {
            return AdyenFrictionlessAuthenticationInteractor(
                networkClient,
                AdyenFrictionlessAuthenticationResponseConverterFactory.create(gson)
            )
        }
    }
}
