/*
 * Unchecked exception that can be built from either a message or an underlying cause.
 */
package com.norladex.three_d_secure.internal

class ChallengeAuthenticationException: RuntimeException {

    constructor(message: String): super(message)
    constructor(cause: Throwable): super(cause)
}
