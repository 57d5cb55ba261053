/*
 * Session holding only an id and its payment-authentication request, without SDK keys.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.RequestDomain

data class V1SessionDomain(override val id: String, override val authenticatePaymentRequest: RequestDomain) : SessionDomain()
