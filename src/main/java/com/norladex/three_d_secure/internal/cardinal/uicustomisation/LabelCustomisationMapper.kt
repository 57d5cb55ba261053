/*
 * Builds a new SDK label customization from the optional label settings of the public model,
 * converting body and heading colors to solid hex strings and both text sizes from px into sp with
 * the stored context.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.userinterfaces.LabelCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.LabelCustomisation

class LabelCustomisationMapper(
    private val context: Context,
) {

    fun map(labelCustomisation: LabelCustomisation): LabelCustomization {
        val labelCustomization = LabelCustomization()
        // A null field is skipped, leaving that property as the new object has it.
        labelCustomisation.textColor?.let { labelCustomization.setTextColor(it.toSolidColorHex()) }
        labelCustomisation.textSize?.let { labelCustomization.setTextFontSize(it.px2sp(context)) }
        labelCustomisation.headingTextColor?.let { labelCustomization.setHeadingTextColor(it.toSolidColorHex()) }
        labelCustomisation.headingTextSize?.let { labelCustomization.setHeadingTextFontSize(it.px2sp(context)) }
        return labelCustomization
    }
}
