/*
 * Turns a directory server id and its public key into the Adyen SDK's configuration parameters
 * through the SDK builder, and the companion factory just constructs a new provider.
 */
package com.norladex.three_d_secure.internal.adyen

import com.adyen.threeds2.parameters.ConfigParameters
import com.adyen.threeds2.util.AdyenConfigParameters

class AdyenConfigurationParamsProvider {

    fun get(
        directoryServerId: String,
        directoryServerPublicKey: String
    ): ConfigParameters {
        return AdyenConfigParameters.Builder(
            directoryServerId,
            directoryServerPublicKey
        ).build()
    }

    companion object Factory {
        fun create(): AdyenConfigurationParamsProvider {
            return AdyenConfigurationParamsProvider()
        }
    }
}
