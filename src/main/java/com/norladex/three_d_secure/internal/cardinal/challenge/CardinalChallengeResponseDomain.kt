/*
 * Challenge data after mapping: transaction ID, payload, and the request built from the response
 * links.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.norladex.three_d_secure.internal.RequestDomain

internal data class CardinalChallengeResponseDomain(
    val transactionId: String,
    val payload: String,
    val challengeAuthenticateRequest: RequestDomain
)
