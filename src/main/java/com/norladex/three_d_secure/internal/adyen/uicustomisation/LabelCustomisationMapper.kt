/*
 * Maps the library's label customisation onto the SDK's LabelCustomization, with body text and
 * heading text handled separately. Each colour passes through toSolidColorHex, and each size
 * passes through px2sp with the stored context.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.LabelCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.LabelCustomisation

internal class LabelCustomisationMapper(
    private val context: Context,
) {

    fun map(labelCustomisation: LabelCustomisation): LabelCustomization {
        val output = LabelCustomization()

        // Null fields are skipped, so the SDK default stays in place for each of them.
        labelCustomisation.textColor?.let { output.textColor = it.toSolidColorHex() }
        labelCustomisation.textSize?.let { output.textFontSize = it.px2sp(context) }
        labelCustomisation.headingTextColor?.let { output.headingTextColor = it.toSolidColorHex() }
        labelCustomisation.headingTextSize?.let { output.headingTextFontSize = it.px2sp(context) }

        return output
    }
}
