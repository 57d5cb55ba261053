/*
 * Picks a response converter from the HTTP status code. Status 200 gives Success and 422 gives a
 * Challenge parsed from the body. Every other status gives Failure without reading the body. Each
 * factory holds one instance of each converter and hands out those same instances on every call.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.utils.HttpStatusCode
import okhttp3.Response

internal class V1FrictionlessAuthenticationResponseConverterFactory(
    private val successConverter: V1FrictionlessSuccessResponseConverter,
    private val failureConverter: V1FrictionlessFailureResponseConverter,
    private val challengeConverter: V1ChallengeResponseConverter,
) : NetworkClient.ResponseConverter.Factory<V1FrictionlessAuthenticationResponse> {
    override fun create(response: Response): NetworkClient.ResponseConverter<V1FrictionlessAuthenticationResponse> =
        when (response.code) {
            HttpStatusCode.HTTP_OK -> successConverter
            // Example: a 500 or a 401 falls through to else and yields Failure, which the
            // interactor reports as an error.
            HttpStatusCode.HTTP_UNPROCESSABLE_ENTITY -> challengeConverter
            else -> failureConverter
        }

    companion object Factory {
        fun create(gson: Gson) = V1FrictionlessAuthenticationResponseConverterFactory(
            successConverter = V1FrictionlessSuccessResponseConverter(),
            failureConverter = V1FrictionlessFailureResponseConverter(),
            challengeConverter = V1ChallengeResponseConverter.create(gson),
        )
    }
}
