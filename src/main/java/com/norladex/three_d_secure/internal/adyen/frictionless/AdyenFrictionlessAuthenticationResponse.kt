/*
 * Models the outcome of a frictionless authentication call as a closed set: success, failure, or a
 * challenge that carries either a V1 or a V2 challenge response.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeResponseDomain
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain

internal sealed class AdyenFrictionlessAuthenticationResponse {
    object Success : AdyenFrictionlessAuthenticationResponse()
    object Failure : AdyenFrictionlessAuthenticationResponse()

    sealed class Challenge : AdyenFrictionlessAuthenticationResponse() {
        data class V1(val response: V1ChallengeResponseDomain): Challenge()
        data class V2(val response: AdyenChallengeResponseDomain) : Challenge()
    }
}
