/*
 * Session variant that carries the directory server id and its public key alongside the shared
 * fields.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.RequestDomain

internal data class AdyenSessionDomain(
    override val id: String,
    override val authenticatePaymentRequest: RequestDomain,
    val directoryServerId: String,
    val directoryServerPublicKey: String
): SessionDomain()
