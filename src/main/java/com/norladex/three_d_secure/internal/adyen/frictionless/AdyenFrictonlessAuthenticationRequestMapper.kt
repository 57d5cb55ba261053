/*
 * Builds the request body for the frictionless authentication call from the domain object, nesting
 * the SDK fields under appInfo and rebuilding the ephemeral key as its own DTO.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

internal class AdyenFrictonlessAuthenticationRequestMapper {
    /**
     * Copies the device data and ephemeral key fields one-to-one into the wire DTO; deviceChannel
     * is always "app".
     */
    fun map(requestDomain: AdyenFrictionlessAuthenticationDomain): AdyenFrictionlessAuthenticationDTO {
        // No field is checked or changed here, so a blank or malformed value in the domain object
        // reaches the wire as it is.
        return AdyenFrictionlessAuthenticationDTO(
            deviceChannel = "app",
            appInfo = AdyenFrictionlessAuthenticationAppInfoDTO(
                sdkApplicationId = requestDomain.sdkApplicationId,
                sdkDeviceData = requestDomain.sdkDeviceData,
                sdkReferenceNumber = requestDomain.sdkReferenceNumber,
                sdkTransactionId = requestDomain.sdkTransactionId,
                sdkEphemeralPublicKey = AdyenSdkEphemeralKeyDTO(
                    kty = requestDomain.sdkEphemeralKey.kty,
                    crv = requestDomain.sdkEphemeralKey.crv,
                    x = requestDomain.sdkEphemeralKey.x,
                    y = requestDomain.sdkEphemeralKey.y
                )
            )
        )
    }
}
