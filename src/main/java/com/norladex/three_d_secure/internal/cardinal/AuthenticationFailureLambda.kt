/*
 * Turns a Cardinal failure into a PaymentAuthenticationException for the caller, then reports it
 * to the orchestrator's event listener.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * [Function1] that will get called when authentication fails.
 */
internal class AuthenticationFailureLambda(
    private val orchestrator: CardinalPaymentAuthenticationOrchestrator,
    private val callback: (PaymentAuthenticationException) -> Unit
) : Function1<CardinalException, Unit> {

    override fun invoke(error: CardinalException) {
        // The caller gets the error before the listener does, so if callback throws,
        // onV2AuthenticationFailure is not reached.
        callback(PaymentAuthenticationException(error))
        orchestrator.eventListener.onV2AuthenticationFailure()
    }
}
