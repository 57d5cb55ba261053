/*
 * Immutable value holding the five challenge strings read from a challenge response DTO, plus the
 * RequestDomain for the follow-up challenged authentication call.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.norladex.three_d_secure.internal.RequestDomain

internal data class AdyenChallengeResponseDomain(
    val specificationVersion: String,
    val threeDSecureServerTransactionId: String,
    val transactionId: String,
    val acsReferenceNumber: String,
    val acsSignedContent: String,
    val challengeAuthenticateRequest: RequestDomain
)
