/*
 * Turns a challenge response DTO into AdyenChallengeResponseDomain by copying the five challenge
 * fields from its challenge part and handing its links to a RequestDomainMapper.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.norladex.three_d_secure.internal.RequestDomainMapper

internal class AdyenChallengeResponseMapper(private val authenticatePaymentRequestMapper: RequestDomainMapper) {

    fun map(dto: AdyenChallengeResponseDTO): AdyenChallengeResponseDomain {
        return AdyenChallengeResponseDomain(
            specificationVersion = dto.challenge.specificationVersion,
            threeDSecureServerTransactionId = dto.challenge.threeDSecureServerTransId,
            transactionId = dto.challenge.transactionId,
            acsReferenceNumber = dto.challenge.acsReferenceNumber,
            acsSignedContent = dto.challenge.acsSignedContent,
            challengeAuthenticateRequest = authenticatePaymentRequestMapper.map(dto.links, "challengedauthenticate")
        )
    }

    companion object Factory {
        /**
         * Wires in a fresh RequestDomainMapper; call the constructor directly to supply a
         * different one.
         */
        fun create(): AdyenChallengeResponseMapper =
            AdyenChallengeResponseMapper(RequestDomainMapper())
    }
}
