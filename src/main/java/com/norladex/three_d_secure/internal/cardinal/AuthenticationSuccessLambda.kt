package com.norladex.three_d_secure.internal.cardinal

/**
 * [Function0] that will get called when authentication succeeds.
 */
internal class AuthenticationSuccessLambda(
    private val orchestrator: CardinalPaymentAuthenticationOrchestrator,
    private val callback: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        // The caller's callback runs before the success event; a throwing callback skips the
        // event.
        callback()
        orchestrator.eventListener.onV2AuthenticationSuccess()
    }
}
