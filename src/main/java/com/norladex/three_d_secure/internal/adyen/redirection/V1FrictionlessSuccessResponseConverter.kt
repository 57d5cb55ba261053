/*
 * Ignores the response body and always returns Success; the factory picks it only for status 200.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class V1FrictionlessSuccessResponseConverter : NetworkClient.ResponseConverter<V1FrictionlessAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): V1FrictionlessAuthenticationResponse = V1FrictionlessAuthenticationResponse.Success
}
