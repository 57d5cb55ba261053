/*
 * Sends a built challenge request through NetworkClient and reduces the outcome to two callbacks.
 * ChallengeResponseConverterFactory picks, from the HTTP response, a converter that yields Success
 * or Failure. performRequest maps Success to onSuccess, and sends both a Failure response and a
 * transport error to onError as a ChallengeAuthenticationException.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.utils.exhaustive
import okhttp3.Request

internal class ChallengeAuthenticationNetworkInteractor(
    private val networkClient: NetworkClient,
    private val responseConverterFactory: NetworkClient.ResponseConverter.Factory<ChallengeAuthenticationResponse>
) {
    fun performRequest(
        request: Request,
        onSuccess: () -> Unit,
        onError: (ChallengeAuthenticationException) -> Unit
    ) {
        // The outcome is delivered only through the callbacks passed here; performRequest itself
        // returns nothing.
        networkClient.enqueue(
            request,
            responseConverterFactory,
            onResponse = { response ->
                when (response) {
                    is ChallengeAuthenticationResponse.Success -> onSuccess()
                    is ChallengeAuthenticationResponse.Failure ->
                        onError(ChallengeAuthenticationException("Challenge authentication failed"))
                }.exhaustive
            },
            onError = { error ->
                onError(ChallengeAuthenticationException(error))
            }
        )
    }

    companion object Factory {
        fun create(networkClient: NetworkClient): ChallengeAuthenticationNetworkInteractor {
            return ChallengeAuthenticationNetworkInteractor(
                networkClient,
                ChallengeResponseConverterFactory.create()
            )
        }
    }
}
