package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.annotations.SerializedName

/**
 * Cardinal payment auth challenge request model
 */
internal data class CardinalV2ChallengeAuthenticationRequestDTO(
    @SerializedName("token")
    val token: String
)
