/*
 * Result of a frictionless attempt: a plain success, a plain failure, or a challenge carrying
 * mapped Cardinal V2 or legacy V1 data.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResponseDomain
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain

internal sealed class CardinalFrictionlessAuthenticationResponse {
    object Success : CardinalFrictionlessAuthenticationResponse()
    object Failure : CardinalFrictionlessAuthenticationResponse()

    /**
     * Because Challenge is a nested sealed class, callers can handle any challenge at once or
     * branch on its version.
     */
    sealed class Challenge : CardinalFrictionlessAuthenticationResponse() {
        data class V2(val response: CardinalChallengeResponseDomain) : Challenge()
        data class V1(val response: V1ChallengeResponseDomain) : Challenge()
    }
}
