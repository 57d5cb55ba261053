/*
 * Maps any response routed to it to Failure without reading the body, so a null or empty body is
 * fine.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class AdyenFrictionlessFailureResponseConverter : NetworkClient.ResponseConverter<AdyenFrictionlessAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): AdyenFrictionlessAuthenticationResponse = AdyenFrictionlessAuthenticationResponse.Failure
}
