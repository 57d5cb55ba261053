/*
 * Builds a new SDK text box customization from the optional text box settings of the public model,
 * converting colors to solid hex and text size from px into sp with the stored context.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.userinterfaces.TextBoxCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.TextBoxCustomisation

class TextBoxCustomisationMapper(
    private val context: Context,
) {

    fun map(textBoxCustomisation: TextBoxCustomisation): TextBoxCustomization {
        val textBoxCustomization = TextBoxCustomization()
        textBoxCustomisation.textColor?.let { textBoxCustomization.setTextColor(it.toSolidColorHex()) }
        textBoxCustomisation.textSize?.let { textBoxCustomization.setTextFontSize(it.px2sp(context)) }
        textBoxCustomisation.borderColor?.let { textBoxCustomization.setBorderColor(it.toSolidColorHex()) }
        // The model's border radius feeds the SDK corner radius; it and border width are passed
        // without unit conversion, and any null field is skipped.
        textBoxCustomisation.borderRadius?.let { textBoxCustomization.setCornerRadius(it) }
        textBoxCustomisation.borderWidth?.let { textBoxCustomization.setBorderWidth(it) }
        return textBoxCustomization
    }
}
