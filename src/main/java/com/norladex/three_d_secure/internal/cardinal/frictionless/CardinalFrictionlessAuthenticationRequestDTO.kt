package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.google.gson.annotations.SerializedName

/**
 * Cardinal frictionless payment auth initial request model
 */
internal data class CardinalFrictionlessAuthenticationRequestDTO(
    @SerializedName("referenceId")
    val referenceId: String
)
