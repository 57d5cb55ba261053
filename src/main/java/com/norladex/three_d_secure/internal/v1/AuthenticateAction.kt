package com.norladex.three_d_secure.internal.v1

import com.norladex.three_d_secure.internal.PaymentAuthenticationException

/**
 * Makes the authentication request using provided [V1ChallengeOrchestrator] instance.
 */
internal class AuthenticateAction(
    private val orchestrator: V1ChallengeOrchestrator,
    private val domain: V1ChallengeResponseDomain,
    private val onComplete: () -> Unit,
    private val onError: (PaymentAuthenticationException) -> Unit
) : () -> Unit {

    /**
     * Each call sends a new request; failures are wrapped, so onError only
     * ever receives PaymentAuthenticationException.
     */
    override fun invoke() =
        orchestrator.v1ChallengeAuthenticationInteractor.authenticate(
            domain.authenticationRequest,
            onComplete,
            { onError(PaymentAuthenticationException(it)) }
        )

}
