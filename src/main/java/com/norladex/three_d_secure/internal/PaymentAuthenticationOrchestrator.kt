/*
 * Contract for running authentication for one session against an Activity, reporting the outcome
 * through success, error or cancel callbacks.
 */
package com.norladex.three_d_secure.internal

import android.app.Activity
import com.norladex.three_d_secure.internal.session.SessionDomain

interface PaymentAuthenticationOrchestrator {
    val session: SessionDomain
    fun authenticate(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    )
}
