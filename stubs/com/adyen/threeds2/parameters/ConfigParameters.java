/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.parameters;

/** The directory server the SDK is configured for. */
public class ConfigParameters {
    private final String directoryServerId;
    private final String directoryServerPublicKey;

    public ConfigParameters(String directoryServerId, String directoryServerPublicKey) {
        this.directoryServerId = directoryServerId;
        this.directoryServerPublicKey = directoryServerPublicKey;
    }

    public String getDirectoryServerId() {
        return directoryServerId;
    }

    public String getDirectoryServerPublicKey() {
        return directoryServerPublicKey;
    }
}
