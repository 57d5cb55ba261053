/*
 * Runs a version 1 challenge authentication. It builds a POST from the RequestDomain alone and
 * hands it to the shared network interactor, which reports back through the same onSuccess and
 * onError callbacks the caller supplied. Unlike the V2 interactor, it takes no extra request data.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.network.NetworkClient

internal class V1ChallengeAuthenticationInteractor(
    private val networkInteractor: ChallengeAuthenticationNetworkInteractor,
    private val requestBuilder: V1ChallengeAuthenticationRequestBuilder
) {
    fun authenticate(
        request: RequestDomain,
        onSuccess: () -> Unit,
        onError: (ChallengeAuthenticationException) -> Unit
    ) {
        // Building runs synchronously, before the network call is made.
        val challengeRequest = requestBuilder.build(request)

        networkInteractor.performRequest(challengeRequest, onSuccess, onError)
    }

    companion object Factory {
        fun create(networkClient: NetworkClient): V1ChallengeAuthenticationInteractor {
            return V1ChallengeAuthenticationInteractor(
                ChallengeAuthenticationNetworkInteractor.create(networkClient),
                V1ChallengeAuthenticationRequestBuilder.create()
            )
        }
    }
}
