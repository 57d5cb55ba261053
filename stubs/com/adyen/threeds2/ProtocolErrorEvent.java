/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2;

/** The ACS answered outside the protocol. */
public class ProtocolErrorEvent {
    private final String sdkTransactionID;
    private final String errorDescription;

    public ProtocolErrorEvent(String sdkTransactionID, String errorDescription) {
        this.sdkTransactionID = sdkTransactionID;
        this.errorDescription = errorDescription;
    }

    public String getSDKTransactionID() {
        return sdkTransactionID;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
