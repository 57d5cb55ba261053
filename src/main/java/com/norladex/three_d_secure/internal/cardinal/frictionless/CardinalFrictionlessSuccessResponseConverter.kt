/*
 * Maps every frictionless authentication response body, null included, to the success result
 * without reading the body.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class CardinalFrictionlessSuccessResponseConverter : NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {

    override fun map(responseBody: ResponseBody?): CardinalFrictionlessAuthenticationResponse =
        CardinalFrictionlessAuthenticationResponse.Success
}
