/*
 * Completes a V2 challenge once its transaction status arrives by sending the status, with the
 * authenticate request held in the challenge response, to the V2 challenge authentication
 * interactor. Success goes straight to onSuccess. Failures go through ChallengeErrorRelay, which
 * wraps them and calls back into this handler's onError, so onError must stay public.
 */
package com.norladex.three_d_secure.internal.adyen

import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeResponseDomain
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengedAuthenticationRequest

/**
 * Called with the transaction status.
 */
internal class TransactionStatusHandler(
    private val paymentOrchestrator: AdyenPaymentOrchestrator,
    private val responseDomain: AdyenChallengeResponseDomain,
    private val onSuccess: () -> Unit,
    val onError: (PaymentAuthenticationException) -> Unit,
) : (String) -> Unit {
    override fun invoke(transactionStatus: String) {
        paymentOrchestrator
            .v2ChallengeAuthInteractor
            .authenticate(
                responseDomain.challengeAuthenticateRequest,
                AdyenChallengedAuthenticationRequest(transactionStatus),
                onSuccess,
                ChallengeErrorRelay(this),
            )
    }
}
