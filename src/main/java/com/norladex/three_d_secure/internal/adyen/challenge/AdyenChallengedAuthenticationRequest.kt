/*
 * Supplies the transaction status that AdyenV2ChallengeAuthenticationRequestBuilder serializes
 * into the challenged authentication request body.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.norladex.three_d_secure.internal.authentication.challenge.ChallengedAuthenticationRequest

internal data class AdyenChallengedAuthenticationRequest(
    val transactionStatus: String
) : ChallengedAuthenticationRequest
