package com.norladex.three_d_secure.internal.adyen.redirection

import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain

/**
 * The three outcomes of a frictionless attempt: approved, rejected, or needing a challenge that
 * carries the mapped challenge data.
 */
internal sealed class V1FrictionlessAuthenticationResponse {
    object Success : V1FrictionlessAuthenticationResponse()
    object Failure : V1FrictionlessAuthenticationResponse()
    data class Challenge(val challengeResponse: V1ChallengeResponseDomain) : V1FrictionlessAuthenticationResponse()
}
