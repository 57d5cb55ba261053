package com.norladex.three_d_secure.internal.cardinal

import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResponseDomain
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengedAuthenticationRequest

/**
 * [Function1] that sends the challenge jwt for authentication.
 */
internal class ChallengeJwtLambda(
    private val orchestrator: CardinalPaymentOrchestrator,
    private val domain: CardinalChallengeResponseDomain,
    private val onCancel: () -> Unit,
    val callback: (PaymentAuthenticationException) -> Unit
) : Function1<String, Unit> {

    /**
     * The jwt from the completed challenge is sent with the request held in domain. Cancellation
     * goes straight to onCancel, and failures are wrapped by ChallengeErrorForwardLambda and
     * delivered to callback.
     */
    override fun invoke(jwt: String) {
        orchestrator.v2ChallengeAuthInteractor.authenticate(
            request = domain.challengeAuthenticateRequest,
            challengedAuthenticationRequest = CardinalChallengedAuthenticationRequest(
                jwt = jwt
            ),
            onCancel = onCancel,
            onFailure = ChallengeErrorForwardLambda(
                parent = this
            )
        )
    }
}
