/*
 * Maps any non-200 challenge response to Failure without reading the body, so the body may be
 * null.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class FailureResponseConverter : NetworkClient.ResponseConverter<ChallengeAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): ChallengeAuthenticationResponse =
        ChallengeAuthenticationResponse.Failure
}
