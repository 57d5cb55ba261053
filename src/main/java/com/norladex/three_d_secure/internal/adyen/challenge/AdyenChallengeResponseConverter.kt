/*
 * Turns a challenge response body into a frictionless-authentication result. Gson parses the JSON
 * into AdyenChallengeResponseDTO, AdyenChallengeResponseMapper maps that to the domain model, and
 * the result is always wrapped as a V2 challenge.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationResponse
import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

/**
 * Provides the challenge response domain model for a given response body.
 */
internal class AdyenChallengeResponseConverter(
    private val gson: Gson,
    private val responseMapper: AdyenChallengeResponseMapper,
) : NetworkClient.ResponseConverter<AdyenFrictionlessAuthenticationResponse> {
    companion object Factory {
        fun create(gson: Gson): AdyenChallengeResponseConverter {
            return AdyenChallengeResponseConverter(gson, AdyenChallengeResponseMapper.create())
        }
    }

    /**
     * A null body cannot be parsed, so it fails with MappingException instead of returning a
     * result; this converter never produces a V1 challenge.
     */
    override fun map(responseBody: ResponseBody?): AdyenFrictionlessAuthenticationResponse {
        if (responseBody == null) {
            throw MappingException("Missing required response body")
        } else {
            val challengeDTO = gson.fromJson(responseBody.charStream(), AdyenChallengeResponseDTO::class.java)
            val challengeDomain = responseMapper.map(challengeDTO)
            return AdyenFrictionlessAuthenticationResponse.Challenge.V2(challengeDomain)
        }
    }
}
