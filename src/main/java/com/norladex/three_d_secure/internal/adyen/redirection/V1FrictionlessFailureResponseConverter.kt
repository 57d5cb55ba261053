/*
 * Ignores the response body and always returns Failure; the factory uses it for every status other
 * than 200 and 422.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class V1FrictionlessFailureResponseConverter : NetworkClient.ResponseConverter<V1FrictionlessAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): V1FrictionlessAuthenticationResponse = V1FrictionlessAuthenticationResponse.Failure
}
