/*
 * Maps the library's text box customisation onto the SDK's TextBoxCustomization and copies only
 * the fields that are set. Colours are converted with toSolidColorHex, and text size with px2sp.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.TextBoxCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.TextBoxCustomisation

internal class TextBoxCustomisationMapper(
    private val context: Context,
) {

    fun map(textBoxCustomisation: TextBoxCustomisation): TextBoxCustomization {
        val output = TextBoxCustomization()

        textBoxCustomisation.textColor?.let { output.textColor = it.toSolidColorHex() }
        textBoxCustomisation.textSize?.let { output.textFontSize = it.px2sp(context) }
        textBoxCustomisation.borderColor?.let { output.borderColor = it.toSolidColorHex() }
        // The border radius is written to the SDK's cornerRadius. Unlike text size, the radius and
        // the border width are copied without conversion.
        textBoxCustomisation.borderRadius?.let { output.cornerRadius = it }
        textBoxCustomisation.borderWidth?.let { output.borderWidth = it }

        return output
    }
}
