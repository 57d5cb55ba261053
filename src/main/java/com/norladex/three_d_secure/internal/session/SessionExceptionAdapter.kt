/*
 * Lets a session error callback stand where a network error handler is expected: each
 * NetworkException is wrapped in a SessionException and passed on.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.network.NetworkException

internal class SessionExceptionAdapter(private val callback: (SessionException) -> Unit) : (NetworkException) -> Unit {

    override fun invoke(error: NetworkException) =
        forwardError(error)

    /**
     * Wraps the network error so callers receive a single SessionException type.
     */
    fun forwardError(error: NetworkException) {
        callback(SessionException(error))
    }
}
