/*
 * Gson model of the challenge response body: the challenge data plus its list of links.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.google.gson.annotations.SerializedName
import com.norladex.three_d_secure.internal.session.LinkDTO

data class AdyenChallengeResponseDTO(
    @SerializedName("challenge")
    val challenge: AdyenChallengeDTO,
    @SerializedName("links")
    val links: List<LinkDTO>,
)
