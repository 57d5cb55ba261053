/*
 * Converts an HTTP response body into the V1 challenge variant of
 * AdyenFrictionlessAuthenticationResponse for NetworkClient. Gson parses the body into
 * V1ChallengeResponseDTO, V1ChallengeResponseMapper maps that to a domain object, and the result
 * is wrapped in Challenge.V1.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDTO
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseMapper
import okhttp3.ResponseBody

internal class AdyenV1ChallengeResponseConverter(
    private val gson: Gson,
    private val responseMapper: V1ChallengeResponseMapper
) : NetworkClient.ResponseConverter<AdyenFrictionlessAuthenticationResponse> {

    override fun map(responseBody: ResponseBody?): AdyenFrictionlessAuthenticationResponse {
        // A null body fails fast with MappingException instead of reaching Gson.
        if (responseBody == null) throw MappingException("Missing required response body")
        // Reads the body as a character stream, so it is consumed here and cannot be read again.
        val dto= gson.fromJson(responseBody.charStream(), V1ChallengeResponseDTO::class.java)
        val domain = responseMapper.map(dto)
        return AdyenFrictionlessAuthenticationResponse.Challenge.V1(domain)
    }

    companion object Factory {
        fun create(gson: Gson): AdyenV1ChallengeResponseConverter =
            AdyenV1ChallengeResponseConverter(gson, V1ChallengeResponseMapper.create())
    }
}
