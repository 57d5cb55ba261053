/*
 * Gson-mapped body pairing the challenge details with the links from which the follow-up
 * authentication request is built.
 */
package com.norladex.three_d_secure.internal.v1

import com.google.gson.annotations.SerializedName
import com.norladex.three_d_secure.internal.session.LinkDTO

data class V1ChallengeResponseDTO(
    @SerializedName("challenge")
    val challenge: V1ChallengeDTO,
    @SerializedName("links")
    val links: List<LinkDTO>
)
