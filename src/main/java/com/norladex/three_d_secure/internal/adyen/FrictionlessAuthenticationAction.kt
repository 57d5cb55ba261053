/*
 * Callback for a created Adyen transaction: it asks the orchestrator to run frictionless
 * authentication in the given activity, routing success, error and cancel to the caller's
 * callbacks. In each of these three branches the caller's callback runs first and
 * orchestrator.cleanUp(transaction) runs second, so the transaction is released whichever branch
 * ends the attempt. A cancellation goes to onFallback rather than onError.
 */
package com.norladex.three_d_secure.internal.adyen

import android.app.Activity
import com.adyen.threeds2.Transaction
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationDomain

internal class FrictionlessAuthenticationAction(
    private val orchestrator: AdyenPaymentAuthenticationOrchestrator,
    private val activity: Activity,
    private val onFrictionlessSuccess: () -> Unit,
    private val onError: (PaymentAuthenticationException) -> Unit,
    private val onFallback: () -> Unit,
) : (
    AdyenFrictionlessAuthenticationDomain,
    Transaction
) -> Unit {

    override fun invoke(
        domain: AdyenFrictionlessAuthenticationDomain,
        transaction: Transaction,
    ) {
        performFrictionless(domain, transaction)
    }

    private fun performFrictionless(
        domain: AdyenFrictionlessAuthenticationDomain,
        transaction: Transaction,
    ) {
        orchestrator.performFrictionlessAuthentication(
            activity = activity,
            domain = domain,
            transaction = transaction,
            onSuccess = {
                onFrictionlessSuccess()
                orchestrator.cleanUp(transaction)
            },
            onError = {
                onError(it)
                orchestrator.cleanUp(transaction)
            },
            onCancel = {
                onFallback()
                orchestrator.cleanUp(transaction)
            }
        )
    }
}
