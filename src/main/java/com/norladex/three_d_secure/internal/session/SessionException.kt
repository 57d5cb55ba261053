/*
 * Failure type given to session callbacks; only internal code can construct it.
 */
package com.norladex.three_d_secure.internal.session

class SessionException internal constructor(cause: Throwable): RuntimeException(cause)
