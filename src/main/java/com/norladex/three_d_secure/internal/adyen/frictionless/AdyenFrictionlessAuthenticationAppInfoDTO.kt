/*
 * Wire form of the SDK app data inside the frictionless request body. Gson writes each field under
 * the name given in its SerializedName annotation.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.annotations.SerializedName

data class AdyenFrictionlessAuthenticationAppInfoDTO(
    @SerializedName("sdkApplicationId") val sdkApplicationId: String,
    @SerializedName("sdkDeviceData") val sdkDeviceData: String,
    @SerializedName("sdkReferenceNumber") val sdkReferenceNumber: String,
    @SerializedName("sdkTransactionId") val sdkTransactionId: String,
    @SerializedName("sdkEphemeralPublicKey") val sdkEphemeralPublicKey: AdyenSdkEphemeralKeyDTO
)
