/*
 * Turns a challenge HTTP response body into a V2 Challenge. Gson parses the JSON into
 * CardinalChallengeResponseDTO, and CardinalChallengeResponseMapper converts that into the domain
 * object.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.cardinal.frictionless.CardinalFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class CardinalChallengeResponseConverter(
    private val gson: Gson,
    private val responseMapper: CardinalChallengeResponseMapper
) : NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {

    override fun map(responseBody: ResponseBody?): CardinalFrictionlessAuthenticationResponse {
        // A null body is treated as a mapping failure rather than as an empty result.
        val body = responseBody ?: throw MappingException("Missing required response body")
        val challenge = gson.fromJson(body.charStream(), CardinalChallengeResponseDTO::class.java)
        // Every response read here is wrapped as V2, so this converter never yields V1.
        return CardinalFrictionlessAuthenticationResponse.Challenge.V2(responseMapper.map(challenge))
    }

    companion object Factory {
        fun create(gson: Gson): CardinalChallengeResponseConverter {
            return CardinalChallengeResponseConverter(gson, CardinalChallengeResponseMapper.create())
        }
    }
}
