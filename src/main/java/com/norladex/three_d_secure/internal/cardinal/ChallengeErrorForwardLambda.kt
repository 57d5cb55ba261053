package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * [Function1] that will forward errors received when sending the jwt
 * to the caller.
 */
internal class ChallengeErrorForwardLambda(
    private val parent: ChallengeJwtLambda
) : Function1<ChallengeAuthenticationException, Unit> {

    override fun invoke(error: ChallengeAuthenticationException) {
        // This only forwards the wrapped error; unlike ChallengeFailureLambda, it sends no failure
        // event to the listener.
        parent.callback(PaymentAuthenticationException(error))
    }
}
