/*
 * Flattens the nested challenge DTO into CardinalChallengeResponseDomain. It copies the
 * transaction ID and payload and builds the follow-up request from the links.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.norladex.three_d_secure.internal.RequestDomainMapper

internal class CardinalChallengeResponseMapper(
    private val authenticatePaymentRequestMapper: RequestDomainMapper
) {
    fun map(dto: CardinalChallengeResponseDTO) = CardinalChallengeResponseDomain(
        transactionId = dto.challenge.transactionId,
        payload = dto.challenge.payload,
        challengeAuthenticateRequest = authenticatePaymentRequestMapper.map(
            dto.links,
            "challengedauthenticate"
        )
    )

    companion object Factory {
        fun create() = CardinalChallengeResponseMapper(
            authenticatePaymentRequestMapper = RequestDomainMapper()
        )
    }
}
