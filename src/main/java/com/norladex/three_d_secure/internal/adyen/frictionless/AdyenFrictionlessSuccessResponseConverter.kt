/*
 * Maps any response routed to it, which is the OK case in the factory, to Success without reading
 * the body, which may be null.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class AdyenFrictionlessSuccessResponseConverter : NetworkClient.ResponseConverter<AdyenFrictionlessAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): AdyenFrictionlessAuthenticationResponse = AdyenFrictionlessAuthenticationResponse.Success
}
