/*
 * Sends the frictionless authentication request through the network client and sends the parsed
 * outcome to exactly one of three callbacks. The converter factory decides how the HTTP response
 * is read. The interactor then sends Success to onSuccess, Failure to onError with a fixed
 * message, and Challenge to onChallenge with the parsed challenge data. Errors from the client
 * itself are wrapped in ChallengeAuthenticationException, so callers handle a single error type.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.utils.exhaustive
import okhttp3.Request

internal class FrictionlessAuthenticationInteractor(
    private val networkClient: NetworkClient,
    private val responseConverterFactory: V1FrictionlessAuthenticationResponseConverterFactory,
) {
    fun tryFrictionlessAuthentication(
        networkRequest: Request,
        onSuccess: () -> Unit,
        onChallenge: (V1FrictionlessAuthenticationResponse.Challenge) -> Unit,
        onError: (ChallengeAuthenticationException) -> Unit,
    ) = networkClient.enqueue(
        request = networkRequest,
        responseConverterFactory = responseConverterFactory,
        onResponse = { result ->
            when (result) {
                is V1FrictionlessAuthenticationResponse.Success -> onSuccess()
                is V1FrictionlessAuthenticationResponse.Failure ->
                    onError(ChallengeAuthenticationException("Frictionless authentication failed"))
                is V1FrictionlessAuthenticationResponse.Challenge -> onChallenge(result)
            }.exhaustive
        },
        onError = { onError(ChallengeAuthenticationException(it)) }
    )

    companion object Factory {
        fun create(
            networkClient: NetworkClient,
            gson: Gson,
        ) = FrictionlessAuthenticationInteractor(
            networkClient = networkClient,
            responseConverterFactory = V1FrictionlessAuthenticationResponseConverterFactory.create(gson),
        )
    }
}
