/*
 * Turns a legacy V1 challenge response body into a Challenge.V1 result. Gson parses the JSON into
 * a V1ChallengeResponseDTO, and V1ChallengeResponseMapper maps that DTO to the domain model the
 * result wraps.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDTO
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseMapper
import okhttp3.ResponseBody

/**
 * Converts V1 authentication response to a redirect type
 */
internal class CardinalV1ChallengeResponseConverter(
    private val gson: Gson,
    private val responseMapper: V1ChallengeResponseMapper
) : NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {

    @Throws(MappingException::class)
    override fun map(responseBody: ResponseBody?): CardinalFrictionlessAuthenticationResponse {
        // A null body cannot be parsed, so it is reported as a MappingException instead of being
        // passed to Gson.
        if (responseBody == null) {
            throw MappingException("Missing required response body")
        }
        val dto = gson.fromJson(responseBody.charStream(), V1ChallengeResponseDTO::class.java)

        return CardinalFrictionlessAuthenticationResponse.Challenge.V1(responseMapper.map(dto))
    }

    companion object Factory {
        /**
         * Takes its mapper from V1ChallengeResponseMapper's own factory.
         */
        fun create(gson: Gson) = CardinalV1ChallengeResponseConverter(
            gson = gson,
            responseMapper = V1ChallengeResponseMapper.Factory.create()
        )
    }
}
