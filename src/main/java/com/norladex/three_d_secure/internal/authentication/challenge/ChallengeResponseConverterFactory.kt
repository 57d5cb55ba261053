/*
 * Picks the converter for a challenge response from its HTTP status alone, so the body is never
 * inspected to decide the outcome.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.network.NetworkClient
import java.net.HttpURLConnection
import okhttp3.Response

internal class ChallengeResponseConverterFactory(
    private val successResponseConverter: NetworkClient.ResponseConverter<ChallengeAuthenticationResponse>,
    private val failureResponseConverter: NetworkClient.ResponseConverter<ChallengeAuthenticationResponse>
) : NetworkClient.ResponseConverter.Factory<ChallengeAuthenticationResponse> {

    override fun create(response: Response): NetworkClient.ResponseConverter<ChallengeAuthenticationResponse> {
        // Only status 200 counts as success; for example, 204, 302 or 500 all choose the failure
        // converter.
        return if (response.code == HttpURLConnection.HTTP_OK) {
            successResponseConverter
        } else {
            failureResponseConverter
        }
    }

    companion object Factory {
        /**
         * Wires the two converters, each of which returns a fixed result.
         */
        fun create() = ChallengeResponseConverterFactory(
            SuccessResponseConverter(),
            FailureResponseConverter()
        )
    }
}
