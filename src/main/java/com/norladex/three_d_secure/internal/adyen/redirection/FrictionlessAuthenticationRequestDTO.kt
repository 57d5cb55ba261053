package com.norladex.three_d_secure.internal.adyen.redirection

import com.google.gson.annotations.SerializedName

/**
 * Gson serializes this as a single deviceChannel field, under the name given in SerializedName.
 */
internal data class FrictionlessAuthenticationRequestDTO(
    @SerializedName("deviceChannel")
    private val deviceChannel: String,
)
