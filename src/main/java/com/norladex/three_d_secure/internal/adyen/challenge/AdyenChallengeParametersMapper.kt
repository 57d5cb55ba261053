package com.norladex.three_d_secure.internal.adyen.challenge

import com.adyen.threeds2.parameters.ChallengeParameters

/**
 * Maps the relevant challenge request parameters from the
 * challenge response domain model to an Adyen [ChallengeParameters] object.
 */
internal class AdyenChallengeParametersMapper {
    /**
     * API is inconsistent in style of DTO field names:
     * inconsistent capitalizing and spacing of acronyms
     */
    fun map(challengeResponse: AdyenChallengeResponseDomain): ChallengeParameters {
        // Domain names differ from the SDK setters. transactionId becomes the ACS transaction ID,
        // and threeDSecureServerTransactionId the 3DS server transaction ID.
        return ChallengeParameters().apply {
            setAcsTransactionID(challengeResponse.transactionId)
            set3DSServerTransactionID(challengeResponse.threeDSecureServerTransactionId)
            setAcsRefNumber(challengeResponse.acsReferenceNumber)
            setAcsSignedContent(challengeResponse.acsSignedContent)
        }
    }
}
