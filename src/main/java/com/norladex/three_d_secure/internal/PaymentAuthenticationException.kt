/*
 * Unchecked exception that wraps a cause and is handed to orchestrators' onError callbacks.
 */
package com.norladex.three_d_secure.internal

class PaymentAuthenticationException(cause: Throwable) : RuntimeException(cause)
