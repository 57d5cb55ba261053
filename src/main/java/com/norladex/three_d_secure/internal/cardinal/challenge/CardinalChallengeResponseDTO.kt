/*
 * JSON shape of a challenge response: the challenge details, plus the links that the mapper uses
 * to build the follow-up request.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.annotations.SerializedName
import com.norladex.three_d_secure.internal.session.LinkDTO

internal data class CardinalChallengeResponseDTO(
    @SerializedName("challenge")
    val challenge: CardinalChallengeDTO,

    @SerializedName("links")
    val links: List<LinkDTO>

)
