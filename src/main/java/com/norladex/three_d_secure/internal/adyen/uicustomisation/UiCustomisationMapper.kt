/*
 * Assembles the full challenge-screen styling for the Adyen 3DS2 SDK from a
 * V2ChallengeUiCustomisation. Each section is handed to its own mapper, and the results are stored
 * on a single UiCustomization. The Factory builds every sub-mapper from one Context and uses two
 * separate ButtonCustomisationMapper instances for the primary and secondary buttons.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.UiCustomization
import com.norladex.three_d_secure.uicustomisation.v2challenge.V2ChallengeUiCustomisation

internal class UiCustomisationMapper(
    private val toolbarCustomisationMapper: ToolbarCustomisationMapper,
    private val primaryButtonCustomisationMapper: ButtonCustomisationMapper,
    private val secondaryButtonCustomisationMapper: ButtonCustomisationMapper,
    private val labelCustomisationMapper: LabelCustomisationMapper,
    private val textBoxCustomisationMapper: TextBoxCustomisationMapper,
) {

    fun map(v2ChallengeUiCustomisation: V2ChallengeUiCustomisation): UiCustomization {
        val output = UiCustomization()

        output.toolbarCustomization = toolbarCustomisationMapper.map(v2ChallengeUiCustomisation.toolbarCustomisation)

        // The primary button customisation styles the SDK's CONTINUE button and the secondary one
        // styles RESEND. Swapping the ButtonType values would apply each style to the other
        // button.
        output.setButtonCustomization(
            primaryButtonCustomisationMapper.map(v2ChallengeUiCustomisation.primaryButtonCustomisation),
            UiCustomization.ButtonType.CONTINUE,
        )
        output.setButtonCustomization(
            secondaryButtonCustomisationMapper.map(v2ChallengeUiCustomisation.secondaryButtonCustomisation),
            UiCustomization.ButtonType.RESEND,
        )

        output.labelCustomization = labelCustomisationMapper.map(v2ChallengeUiCustomisation.labelCustomisation)
        output.textBoxCustomization = textBoxCustomisationMapper.map(v2ChallengeUiCustomisation.textBoxCustomisation)

        return output
    }

    companion object Factory {
        /**
         * Both button mappers are built the same way here. The constructor still takes them as
         * separate parameters, so a caller can pass different mappers for each button.
         */
        fun create(context: Context) =
            UiCustomisationMapper(
                toolbarCustomisationMapper = ToolbarCustomisationMapper(context),
                primaryButtonCustomisationMapper = ButtonCustomisationMapper(context),
                secondaryButtonCustomisationMapper = ButtonCustomisationMapper(context),
                labelCustomisationMapper = LabelCustomisationMapper(context),
                textBoxCustomisationMapper = TextBoxCustomisationMapper(context),
            )
    }
}
