/*
 * Adapts a callback that takes PaymentAuthenticationException into a CardinalException handler by
 * wrapping each error before passing it on.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

internal class CardinalExceptionMapper(
    private val callback: (PaymentAuthenticationException) -> Unit
) : (CardinalException) -> Unit {

    override fun invoke(error: CardinalException) {
        callback(PaymentAuthenticationException(error))
    }
}
