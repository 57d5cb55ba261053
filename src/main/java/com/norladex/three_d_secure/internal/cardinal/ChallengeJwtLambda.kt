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
    private val onSuccess: () -> Unit,
    val callback: (PaymentAuthenticationException) -> Unit
) : Function1<String, Unit> {

    /**
     * The jwt from the completed challenge is sent with the request held in domain. Success goes
     * straight to onSuccess, and failures are wrapped by ChallengeErrorForwardLambda and
     * delivered to callback.
     */
    override fun invoke(jwt: String) {
        orchestrator.v2ChallengeAuthInteractor.authenticate(
            request = domain.challengeAuthenticateRequest,
            requestData = CardinalChallengedAuthenticationRequest(
                jwt = jwt
            ),
            onSuccess = onSuccess,
            onError = ChallengeErrorForwardLambda(
                parent = this
            )
        )
    }
}
