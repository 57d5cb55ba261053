/*
 * Session variant that carries a JWT alongside the id and the payment request.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.RequestDomain

internal data class CardinalSessionDomain(
    override val id: String,
    override val authenticatePaymentRequest: RequestDomain,
    val jwt: String
): SessionDomain()
