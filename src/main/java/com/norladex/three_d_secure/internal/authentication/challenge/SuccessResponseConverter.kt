/*
 * Maps a 200 challenge response to Success without reading the body, so its content and nullness
 * do not matter.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.ResponseBody

internal class SuccessResponseConverter : NetworkClient.ResponseConverter<ChallengeAuthenticationResponse> {
    override fun map(responseBody: ResponseBody?): ChallengeAuthenticationResponse =
        ChallengeAuthenticationResponse.Success
}
