/*
 * Turns the Adyen 3DS2 SDK's authentication request parameters into the module's domain object.
 * Four fields are copied as they are, and the ephemeral public key is parsed from JSON text.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.adyen.threeds2.AuthenticationRequestParameters
import com.google.gson.Gson

class AdyenAuthenticationRequestParamsMapper(private val gson: Gson) {

    fun map(requestParameters: AuthenticationRequestParameters): AdyenFrictionlessAuthenticationDomain {
        return AdyenFrictionlessAuthenticationDomain(
            sdkApplicationId = requestParameters.sdkAppID,
            sdkDeviceData = requestParameters.deviceData,
            sdkReferenceNumber = requestParameters.sdkReferenceNumber,
            sdkTransactionId = requestParameters.sdkTransactionID,
            sdkEphemeralKey = gson.fromJson(
                requestParameters.sdkEphemeralPublicKey,
                AdyenSdkEphemeralKey::class.java
            )
        )
    }
}
