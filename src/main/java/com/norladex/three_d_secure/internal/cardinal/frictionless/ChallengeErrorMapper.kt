/*
 * Wraps a network failure in a challenge authentication exception and hands it straight to the
 * error callback given at construction.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.network.NetworkException

internal class ChallengeErrorMapper(private val onError: OnChallengeAuthenticationError) {

    fun handleError(error: NetworkException) =
        onError.invoke(ChallengeAuthenticationException(error))
}
