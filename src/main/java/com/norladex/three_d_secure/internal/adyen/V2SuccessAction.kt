/*
 * Runs the caller's onSuccess, then tells the orchestrator's event listener that V2 authentication
 * succeeded.
 */
package com.norladex.three_d_secure.internal.adyen

internal class V2SuccessAction(
    private val orchestrator: AdyenPaymentAuthenticationOrchestrator,
    private val onSuccess: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onSuccess()
        orchestrator.eventListener.onV2AuthenticationSuccess()
    }
}
