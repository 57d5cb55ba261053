/*
 * Builds a new SDK button customization from the optional button settings of the public model,
 * turning colors into solid hex strings and text size from px into sp with the stored context.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.userinterfaces.ButtonCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.ButtonCustomisation

class ButtonCustomisationMapper(
    private val context: Context,
) {

    fun map(buttonCustomisation: ButtonCustomisation): ButtonCustomization {
        val buttonCustomization = ButtonCustomization()
        // Each setter runs only for a non-null value, so unset fields keep whatever the new object
        // starts with.
        buttonCustomisation.textColor?.let { buttonCustomization.setTextColor(it.toSolidColorHex()) }
        buttonCustomisation.textSize?.let { buttonCustomization.setTextFontSize(it.px2sp(context)) }
        buttonCustomisation.backgroundColor?.let { buttonCustomization.setBackgroundColor(it.toSolidColorHex()) }
        // Corner radius is passed without unit conversion.
        buttonCustomisation.cornerRadius?.let { buttonCustomization.setCornerRadius(it) }
        return buttonCustomization
    }
}
