/*
 * Internal form of the SDK data, produced by the params mapper and passed to the request builder.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

data class AdyenFrictionlessAuthenticationDomain(
    val sdkApplicationId: String,
    val sdkDeviceData: String,
    val sdkReferenceNumber: String,
    val sdkTransactionId: String,
    val sdkEphemeralKey: AdyenSdkEphemeralKey
)
