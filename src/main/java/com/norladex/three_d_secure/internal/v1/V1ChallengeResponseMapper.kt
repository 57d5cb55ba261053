/*
 * Flattens a response DTO into the domain model. It copies the four challenge strings and builds
 * the authentication request from the response links using the "challengedauthenticate" relation
 * name. The result therefore already knows where to confirm the challenge.
 */
package com.norladex.three_d_secure.internal.v1

import com.norladex.three_d_secure.internal.RequestDomainMapper

class V1ChallengeResponseMapper(private val requestMapper: RequestDomainMapper) {

    fun map(dto: V1ChallengeResponseDTO) = V1ChallengeResponseDomain(
        terminationUri = dto.challenge.terminationUri,
        issuerUrl = dto.challenge.issuerUrl,
        payload = dto.challenge.payload,
        transactionId = dto.challenge.transactionId,
        authenticationRequest = requestMapper.map(dto.links, "challengedauthenticate")
    )

    companion object Factory {
        fun create(): V1ChallengeResponseMapper =
            V1ChallengeResponseMapper(
                requestMapper = RequestDomainMapper()
            )
    }
}
