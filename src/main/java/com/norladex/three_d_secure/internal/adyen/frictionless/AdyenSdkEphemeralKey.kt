/*
 * Domain form of the SDK ephemeral public key, with its four strings named as JSON Web Key
 * members.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.annotations.SerializedName

data class AdyenSdkEphemeralKey(
    @SerializedName("kty") val kty: String,
    @SerializedName("crv") val crv: String,
    @SerializedName("x") val x: String,
    @SerializedName("y") val y: String
)
