/*
 * Maps the library's toolbar customisation onto the SDK's ToolbarCustomization, covering text,
 * background colour and two strings. Unset fields keep the SDK defaults. Colours go through
 * toSolidColorHex, and text size goes through px2sp.
 */
package com.norladex.three_d_secure.internal.adyen.uicustomisation

import android.content.Context
import com.adyen.threeds2.customization.ToolbarCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.ToolbarCustomisation

internal class ToolbarCustomisationMapper(
    private val context: Context,
) {

    fun map(toolbarCustomisation: ToolbarCustomisation): ToolbarCustomization {
        val output = ToolbarCustomization()

        toolbarCustomisation.textColor?.let { output.textColor = it.toSolidColorHex() }
        toolbarCustomisation.textSize?.let { output.textFontSize = it.px2sp(context) }
        toolbarCustomisation.backgroundColor?.let { output.backgroundColor = it.toSolidColorHex() }
        // The title becomes the SDK header text and cancelText becomes the toolbar button text,
        // and both are copied unchanged.
        toolbarCustomisation.title?.let { output.headerText = it }
        toolbarCustomisation.cancelText?.let { output.buttonText = it }

        return output
    }
}
