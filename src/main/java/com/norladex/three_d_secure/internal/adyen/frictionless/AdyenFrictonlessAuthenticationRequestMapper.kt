package com.norladex.three_d_secure.internal.adyen.frictionless

internal class AdyenFrictonlessAuthenticationRequestMapper {
    /**
     * Copies the device data and ephemeral key fields one-to-one into the wire DTO; sdkEncData
     * receives sdkDeviceData, and sdkType is always "app".
     */
    fun map(requestDomain: AdyenFrictionlessAuthenticationDomain): AdyenFrictionlessAuthenticationDTO {
        return AdyenFrictionlessAuthenticationDTO(
            sdkType = "app",
            sdkInfo = AdyenFrictionlessAuthenticationAppInfoDTO(
                sdkAppId = requestDomain.sdkApplicationId,
                sdkEncData = requestDomain.sdkDeviceData,
                sdkReferenceNumber = requestDomain.sdkReferenceNumber,
                sdkTransID = requestDomain.sdkTransactionId,
                sdkEphemPubKey = AdyenSdkEphemeralKeyDTO(
                    kty = requestDomain.sdkEphemeralKey.kty,
                    crv = requestDomain.sdkEphemeralKey.crv,
                    x = requestDomain.sdkEphemeralKey.x,
                    y = requestDomain.sdkEphemeralKey.y
                )
            )
        )
    }
}
