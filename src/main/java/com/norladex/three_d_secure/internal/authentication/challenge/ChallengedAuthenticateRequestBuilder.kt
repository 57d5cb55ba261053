/*
 * Builds an OkHttp challenge request from a RequestDomain and typed data; @UnsafeVariance lets the
 * covariant T appear as a parameter.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.RequestDomain
import okhttp3.Request

internal interface ChallengedAuthenticateRequestBuilder<out T : ChallengedAuthenticationRequest> {
    fun build(request: RequestDomain, requestData: @UnsafeVariance T): Request
}
