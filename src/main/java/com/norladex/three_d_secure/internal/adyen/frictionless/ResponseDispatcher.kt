/*
 * Sends a decoded frictionless authentication response to exactly one of three callbacks, chosen
 * by its subtype.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.utils.exhaustive

internal class ResponseDispatcher(
    private val onSuccess: () -> Unit,
    private val onFailure: (ChallengeAuthenticationException) -> Unit,
    private val onChallenge: (AdyenFrictionlessAuthenticationResponse.Challenge) -> Unit
) {
    /**
     * A challenge is passed on whole, keeping its V1 or V2 payload. Failure holds no details, so a
     * fixed-message exception is created for onFailure.
     */
    fun handleResponse(response: AdyenFrictionlessAuthenticationResponse) {
        when (response) {
            is AdyenFrictionlessAuthenticationResponse.Success -> onSuccess()
            is AdyenFrictionlessAuthenticationResponse.Challenge -> onChallenge(response)
            is AdyenFrictionlessAuthenticationResponse.Failure ->
                onFailure(ChallengeAuthenticationException("Frictionless authentication failed"))
        }.exhaustive
    }
}
