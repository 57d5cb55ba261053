package com.norladex.three_d_secure.internal.adyen.frictionless

import com.adyen.threeds2.AuthenticationRequestParameters
import com.google.gson.Gson

class AdyenAuthenticationRequestParamsMapper(private val gson: Gson) {

    /**
     * The SDK hands over the ephemeral public key as a JSON string. It is parsed here so it can be
     * sent as a nested object rather than a quoted string.
     */
    fun map(configurationParams: AuthenticationRequestParameters): AdyenFrictionlessAuthenticationDomain {
        return AdyenFrictionlessAuthenticationDomain(
            sdkApplicationId = configurationParams.sdkAppID,
            sdkDeviceData = configurationParams.deviceData,
            sdkReferenceNumber = configurationParams.sdkReferenceNumber,
            sdkTransactionId = configurationParams.sdkTransactionID,
            sdkEphemeralKey = gson.fromJson(
                configurationParams.sdkEphemeralPublicKey,
                AdyenSdkEphemeralKey::class.java
            )
        )
    }
}
