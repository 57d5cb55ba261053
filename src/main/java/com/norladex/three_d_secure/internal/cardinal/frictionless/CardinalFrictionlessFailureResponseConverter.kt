/*
 * Maps any response routed to it to the Failure result, ignoring the body, which may be null.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

/**
 * Maps frictionless auth response to a failure response
 */
internal class CardinalFrictionlessFailureResponseConverter :
    NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {

    override fun map(responseBody: ResponseBody?): CardinalFrictionlessAuthenticationResponse {
        return CardinalFrictionlessAuthenticationResponse.Failure
    }
}
