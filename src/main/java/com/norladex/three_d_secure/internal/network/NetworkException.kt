/*
 * Wraps transport or conversion failures from NetworkClient; only internal code constructs it.
 */
package com.norladex.three_d_secure.internal.network

class NetworkException internal constructor(cause: Throwable): RuntimeException(cause)
