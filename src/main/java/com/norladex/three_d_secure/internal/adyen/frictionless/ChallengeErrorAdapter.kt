/*
 * Wraps each network error in a ChallengeAuthenticationException, so callers get one error type,
 * and hands it to the callback given at construction.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkException

internal class ChallengeErrorAdapter(private val callback: (ChallengeAuthenticationException) -> Unit) {
    fun forwardError(error: NetworkException) {
        callback(ChallengeAuthenticationException(error))
    }
}
