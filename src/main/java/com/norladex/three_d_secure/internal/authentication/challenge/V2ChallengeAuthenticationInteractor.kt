/*
 * Runs a version 2 challenge authentication for a specific provider. The typed request builder
 * combines the RequestDomain with provider data, and the shared network interactor sends the
 * request and reports through the caller's callbacks. The factories pair a newly created network
 * interactor with either the Adyen or the Cardinal builder, each given the Gson instance.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengedAuthenticationRequest
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenV2ChallengeAuthenticationRequestBuilder
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengedAuthenticationRequest
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalV2ChallengeAuthenticationRequestBuilder
import com.norladex.three_d_secure.internal.network.NetworkClient

internal class V2ChallengeAuthenticationInteractor<out T : ChallengedAuthenticationRequest>(
    private val networkInteractor: ChallengeAuthenticationNetworkInteractor,
    private val requestBuilder: ChallengedAuthenticateRequestBuilder<T>
) {
    fun authenticate(
        request: RequestDomain,
        requestData: @UnsafeVariance T,
        onSuccess: () -> Unit,
        onError: (ChallengeAuthenticationException) -> Unit
    ) {
        val challengeRequest = requestBuilder.build(request, requestData)

        networkInteractor.performRequest(challengeRequest, onSuccess, onError)
    }

    companion object Factory {
        /**
         * Typed to Adyen request data, so authenticate accepts only
         * AdyenChallengedAuthenticationRequest through this reference.
         */
        fun createForAdyen(networkClient: NetworkClient, gson: Gson):
            V2ChallengeAuthenticationInteractor<AdyenChallengedAuthenticationRequest> {
                return V2ChallengeAuthenticationInteractor(
                    ChallengeAuthenticationNetworkInteractor.create(networkClient),
                    AdyenV2ChallengeAuthenticationRequestBuilder.create(gson)
                )
            }

        /**
         * Same wiring as createForAdyen but with the Cardinal builder; each call creates its own
         * network interactor.
         */
        fun createForCardinal(networkClient: NetworkClient, gson: Gson):
            V2ChallengeAuthenticationInteractor<CardinalChallengedAuthenticationRequest> {
                return V2ChallengeAuthenticationInteractor(
                    ChallengeAuthenticationNetworkInteractor.create(networkClient),
                    CardinalV2ChallengeAuthenticationRequestBuilder.create(gson)
                )
            }
    }
}
