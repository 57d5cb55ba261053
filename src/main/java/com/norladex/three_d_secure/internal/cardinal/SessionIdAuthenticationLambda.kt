/*
 * Takes a consumer session id and starts frictionless authentication with it on the held Activity,
 * passing the stored callbacks straight to the orchestrator.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.app.Activity
import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * [Function1] that starts frictionless authentication with the provided consumer session id.
 */
internal class SessionIdAuthenticationLambda(
    private val orchestrator: CardinalPaymentAuthenticationOrchestrator,
    private val activity: Activity,
    private val onSuccess: () -> Unit,
    private val onFailure: (PaymentAuthenticationException) -> Unit,
    private val onCancel: () -> Unit
) : Function1<String, Unit> {

    override fun invoke(consumerSessionId: String) {
        // onFailure is handed over as onError with no wrapping or event reporting here, so the
        // orchestrator decides when each callback fires.
        orchestrator.startFrictionlessAuthentication(
            activity = activity,
            consumerSessionId = consumerSessionId,
            onSuccess = onSuccess,
            onError = onFailure,
            onCancel = onCancel
        )
    }
}
