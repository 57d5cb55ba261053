package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * Called when there is an error in the challenge part of the payment flow.
 */
internal class ChallengeErrorRelay(
    private val parent: TransactionStatusHandler,
) : (ChallengeAuthenticationException) -> Unit {
    override fun invoke(error: ChallengeAuthenticationException) {
        reportChallengeError(error)
    }

    fun reportChallengeError(error: ChallengeAuthenticationException) {
        // The error is wrapped and passed to the parent's onError, which is why that property is
        // not private there.
        parent.onError(PaymentAuthenticationException(error))
    }
}
