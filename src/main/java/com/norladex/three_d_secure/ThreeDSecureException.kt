/*
 * Unchecked exception that wraps an underlying failure as its cause and is passed to onError.
 */
package com.norladex.three_d_secure

class ThreeDSecureException internal constructor(cause: Throwable) : RuntimeException(cause)
