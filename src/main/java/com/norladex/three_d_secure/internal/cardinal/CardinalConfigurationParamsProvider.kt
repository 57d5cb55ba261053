package com.norladex.three_d_secure.internal.cardinal

import android.content.Context
import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment
import com.solretix.cardinalmobilesdk.enums.CardinalRenderType
import com.solretix.cardinalmobilesdk.enums.CardinalUiType
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters
import com.norladex.three_d_secure.EnvironmentType
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.cardinal.uicustomisation.UiCustomisationProvider
import org.json.JSONArray

/**
 * Builds the Cardinal SDK configuration from the app's SDK configuration. Each call returns a
 * freshly built parameters object.
 */
internal class CardinalConfigurationParamsProvider(
        private val sdkConfiguration: SdkConfiguration,
        private val uiCustomisationProvider: UiCustomisationProvider,
) {
    fun getConfiguration(): CardinalConfigurationParameters {
        val context = CardinalConfigurationParameters()
        context.setEnvironment(resolveEnvironment())
        // Fixed timeout value handed to the Cardinal SDK. It is not read from SdkConfiguration, so
        // every environment uses the same value.
        context.setTimeout(8000)
        context.setEnableQuickAuth(false)
        context.setEnableDFSync(true)
        context.setUiType(CardinalUiType.BOTH)
        // All five render types are declared, so no challenge UI variant is excluded.
        val rts = JSONArray()
        rts.put(CardinalRenderType.OTP)
        rts.put(CardinalRenderType.SINGLE_SELECT)
        rts.put(CardinalRenderType.MULTI_SELECT)
        rts.put(CardinalRenderType.OOB)
        rts.put(CardinalRenderType.HTML)
        context.setRenderType(rts)
        context.setUICustomization(uiCustomisationProvider.get(sdkConfiguration.uiCustomisation))
        return context
    }

    /**
     * This `when` has no `else` branch, so a new EnvironmentType value fails compilation here
     * until it is mapped.
     */
    private fun resolveEnvironment(): CardinalEnvironment = when(sdkConfiguration.environmentType) {
        EnvironmentType.PRODUCTION -> CardinalEnvironment.PRODUCTION
        EnvironmentType.STAGING -> CardinalEnvironment.STAGING
    }

    companion object Factory {
        fun create(context: Context, sdkConfiguration: SdkConfiguration) =
            CardinalConfigurationParamsProvider(
                sdkConfiguration,
                UiCustomisationProvider.create(context),
            )
    }
}
