/*
 * Adapts a V1ChallengeException callback into a PaymentAuthenticationException callback: invoking
 * the instance and calling forwardError both wrap the error and pass it to the given callback.
 */
package com.norladex.three_d_secure.internal.v1

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * Maps [V1ChallengeException] instance to corresponding [PaymentAuthenticationException].
 */
internal class PaymentErrorMapper(private val callback: (PaymentAuthenticationException) -> Unit) :
    (V1ChallengeException) -> Unit {

    override fun invoke(error: V1ChallengeException) =
        forwardError(error)

    fun forwardError(error: V1ChallengeException) =
        callback(PaymentAuthenticationException(error))

}
