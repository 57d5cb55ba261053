/*
 * Builds the challenge SDK's button styling from the library's button customisation. Colours go
 * through toSolidColorHex, and text size goes through px2sp with the stored context.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.ButtonCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.ButtonCustomisation

internal class ButtonCustomisationMapper(
    private val context: Context,
) {

    fun map(buttonCustomisation: ButtonCustomisation): ButtonCustomization {
        val output = ButtonCustomization()

        // A null property is skipped and the SDK object keeps its default value. An empty
        // customisation therefore yields a default ButtonCustomization.
        buttonCustomisation.textColor?.let { output.textColor = it.toSolidColorHex() }
        buttonCustomisation.textSize?.let { output.textFontSize = it.px2sp(context) }
        buttonCustomisation.backgroundColor?.let { output.backgroundColor = it.toSolidColorHex() }
        buttonCustomisation.cornerRadius?.let { output.cornerRadius = it }

        return output
    }
}
