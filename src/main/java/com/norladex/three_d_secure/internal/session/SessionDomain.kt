/*
 * Sealed session base, so a when over its variants can be exhaustive.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.RequestDomain

sealed class SessionDomain {
    abstract val id: String
    abstract val authenticatePaymentRequest: RequestDomain
}
