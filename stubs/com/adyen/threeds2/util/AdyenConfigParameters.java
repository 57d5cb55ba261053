/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.util;

import com.adyen.threeds2.parameters.ConfigParameters;

public final class AdyenConfigParameters {
    private AdyenConfigParameters() {
    }

    public static final class Builder {
        private final String directoryServerId;
        private final String directoryServerPublicKey;

        public Builder(String directoryServerId, String directoryServerPublicKey) {
            this.directoryServerId = directoryServerId;
            this.directoryServerPublicKey = directoryServerPublicKey;
        }

        public ConfigParameters build() {
            return new ConfigParameters(directoryServerId, directoryServerPublicKey);
        }
    }
}
