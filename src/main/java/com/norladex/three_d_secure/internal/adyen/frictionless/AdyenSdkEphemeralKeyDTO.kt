/*
 * Wire form of the ephemeral public key, with the same fields as AdyenSdkEphemeralKey; the mapper
 * copies each value across.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.annotations.SerializedName

data class AdyenSdkEphemeralKeyDTO(
    @SerializedName("kty") val kty: String,
    @SerializedName("crv") val crv: String,
    @SerializedName("x") val x: String,
    @SerializedName("y") val y: String
)
