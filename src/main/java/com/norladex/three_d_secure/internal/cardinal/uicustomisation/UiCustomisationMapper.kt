/*
 * Assembles a full SDK challenge UI customization from the public v2 challenge model by running
 * each section through its own mapper and storing the results on one new object. Toolbar, label
 * and text box go into their matching properties, while the two button sections are registered by
 * button type. The factory wires every section mapper to the same context.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.models.enums.ButtonType
import com.solretix.shared.userinterfaces.UiCustomization
import com.norladex.three_d_secure.uicustomisation.v2challenge.V2ChallengeUiCustomisation

class UiCustomisationMapper(
    private val toolbarMapper: ToolbarCustomisationMapper,
    private val primaryButtonMapper: ButtonCustomisationMapper,
    private val secondaryButtonMapper: ButtonCustomisationMapper,
    private val labelMapper: LabelCustomisationMapper,
    private val textBoxMapper: TextBoxCustomisationMapper,
) {

    fun map(
        v2ChallengeUiCustomisation: V2ChallengeUiCustomisation
    ): UiCustomization {
        val customization = UiCustomization()

        customization.toolbarCustomization = toolbarMapper.map(v2ChallengeUiCustomisation.toolbarCustomisation)
        // The primary button section styles the VERIFY button and the secondary section styles
        // RESEND; no other button types are set here.
        customization.setButtonCustomization(primaryButtonMapper.map(v2ChallengeUiCustomisation.primaryButtonCustomisation), ButtonType.VERIFY)
        customization.setButtonCustomization(secondaryButtonMapper.map(v2ChallengeUiCustomisation.secondaryButtonCustomisation), ButtonType.RESEND)
        customization.labelCustomization = labelMapper.map(v2ChallengeUiCustomisation.labelCustomisation)
        customization.textBoxCustomization = textBoxMapper.map(v2ChallengeUiCustomisation.textBoxCustomisation)

        return customization
    }

    companion object Factory {

        /**
         * Two separate ButtonCustomisationMapper instances fill the primary and secondary slots,
         * in that order.
         */
        fun create(context: Context): UiCustomisationMapper {
            return UiCustomisationMapper(
                ToolbarCustomisationMapper(context),
                ButtonCustomisationMapper(context),
                ButtonCustomisationMapper(context),
                LabelCustomisationMapper(context),
                TextBoxCustomisationMapper(context),
            )
        }
    }
}
