/*
 * Joins the payment flow content types into one Accept value with bare commas, so [a, b] becomes
 * a,b.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.PaymentFlow

internal class SessionAcceptHeaderProvider constructor(
    private val paymentFlows: List<String>
) {

    fun get() = paymentFlows.joinToString(",")

    companion object Factory {
        fun create() = SessionAcceptHeaderProvider(PaymentFlow.contentTypes)
    }

}
