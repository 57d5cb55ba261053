/*
 * Converts the body of a challenge response into the Challenge outcome. Gson parses the body as
 * JSON into V1ChallengeResponseDTO, and V1ChallengeResponseMapper turns that DTO into the domain
 * model. A missing body throws MappingException instead of producing an outcome.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDTO
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseMapper
import okhttp3.ResponseBody

internal class V1ChallengeResponseConverter(
    private val gson: Gson,
    private val responseMapper: V1ChallengeResponseMapper,
) : NetworkClient.ResponseConverter<V1FrictionlessAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): V1FrictionlessAuthenticationResponse {
        val body = responseBody
            ?: throw MappingException("Missing required response body")
        val challengeResponse = gson.fromJson(body.charStream(), V1ChallengeResponseDTO::class.java)
            .let { responseMapper.map(it) }
        // Always returns Challenge, because the factory picks this converter only for status 422.
        return V1FrictionlessAuthenticationResponse.Challenge(challengeResponse)
    }

    companion object Factory {
        fun create(gson: Gson) = V1ChallengeResponseConverter(
            gson = gson,
            responseMapper = V1ChallengeResponseMapper.create(),
        )
    }
}
