/*
 * Builds the Cardinal SDK configuration from the SDK's own settings. getConfiguration creates a
 * new CardinalConfigurationParameters object on each call and fills it with fixed values. It maps
 * the configured environment and attaches UI customisation that UiCustomisationProvider builds
 * from sdkConfiguration.uiCustomisation. The companion Factory supplies a UiCustomisationProvider
 * created from a Context.
 */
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

internal class CardinalConfigurationParamsProvider(
        private val sdkConfiguration: SdkConfiguration,
        private val uiCustomisationProvider: UiCustomisationProvider,
) {
    fun getConfiguration(): CardinalConfigurationParameters {
        val parameters = CardinalConfigurationParameters()
        parameters.setEnvironment(resolveEnvironment())
        // Timeout, quick auth and DF sync are fixed here and are not read from sdkConfiguration.
        parameters.setTimeout(8000)
        parameters.setEnableQuickAuth(false)
        parameters.setEnableDFSync(true)
        parameters.setUiType(CardinalUiType.BOTH)
        // Render types are passed as a JSONArray of enum values, listing the five render types the
        // challenge UI may use.
        val renderTypes = JSONArray()
        renderTypes.put(CardinalRenderType.OTP)
        renderTypes.put(CardinalRenderType.SINGLE_SELECT)
        renderTypes.put(CardinalRenderType.MULTI_SELECT)
        renderTypes.put(CardinalRenderType.OOB)
        renderTypes.put(CardinalRenderType.HTML)
        parameters.setRenderType(renderTypes)
        parameters.setUICustomization(uiCustomisationProvider.get(sdkConfiguration.uiCustomisation))
        return parameters
    }

    /**
     * The when has no else branch, so adding an EnvironmentType value stops this from compiling
     * until the new value is mapped.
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
