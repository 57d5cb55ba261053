/*
 * Supplies the UiCustomization that the challenge SDK uses, mapping the caller's v2 challenge
 * styling when it is present.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.UiCustomization
import com.norladex.three_d_secure.uicustomisation.UiCustomisation

internal class UiCustomisationProvider(
    private val uiCustomisationMapper: UiCustomisationMapper,
) {

    /**
     * If the customisation or its v2ChallengeUiCustomisation is null, a fresh default
     * UiCustomization is returned instead of null.
     */
    fun get(uiCustomisation: UiCustomisation?): UiCustomization =
        uiCustomisation?.v2ChallengeUiCustomisation?.let { uiCustomisationMapper.map(it) } ?: UiCustomization()

    companion object Factory {
        fun create(context: Context) =
            UiCustomisationProvider(
                UiCustomisationMapper.create(context),
            )
    }
}
