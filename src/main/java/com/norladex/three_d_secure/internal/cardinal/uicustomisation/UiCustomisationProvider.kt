/*
 * Chooses the SDK challenge UI customization for an optional public customisation, mapping it only
 * when a v2 challenge section exists.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.userinterfaces.UiCustomization
import com.norladex.three_d_secure.uicustomisation.UiCustomisation

class UiCustomisationProvider(private val uiCustomisationMapper: UiCustomisationMapper) {

    fun get(uiCustomisation: UiCustomisation?): UiCustomization {
        // Falls back to the SDK's default customisation when no v2 challenge customisation is given
        return if (uiCustomisation?.v2ChallengeUiCustomisation == null) {
            UiCustomization()
        } else {
            // Both uiCustomisation and its v2 section are non-null on this branch because of the
            // check above.
            uiCustomisationMapper.map(uiCustomisation.v2ChallengeUiCustomisation)
        }
    }

    companion object Factory {

        /**
         * Builds the whole mapper chain from the context through the mapper's own factory.
         */
        fun create(context: Context): UiCustomisationProvider {
            return UiCustomisationProvider(UiCustomisationMapper.create(context))
        }
    }
}
