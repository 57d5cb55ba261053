/*
 * Builds a new SDK toolbar customization from the optional toolbar settings of the public model,
 * converting colors to solid hex and text size from px into sp with the stored context.
 */
package com.norladex.three_d_secure.internal.cardinal.uicustomisation

import android.content.Context
import com.solretix.shared.userinterfaces.ToolbarCustomization
import com.norladex.three_d_secure.internal.utils.px2sp
import com.norladex.three_d_secure.internal.utils.toSolidColorHex
import com.norladex.three_d_secure.uicustomisation.v2challenge.ToolbarCustomisation

class ToolbarCustomisationMapper(
    private val context: Context,
) {

    fun map(toolbarCustomisation: ToolbarCustomisation): ToolbarCustomization {
        val toolbarCustomization = ToolbarCustomization()
        toolbarCustomisation.textColor?.let { toolbarCustomization.setTextColor(it.toSolidColorHex()) }
        toolbarCustomisation.textSize?.let { toolbarCustomization.setTextFontSize(it.px2sp(context)) }
        toolbarCustomisation.backgroundColor?.let { toolbarCustomization.setBackgroundColor(it.toSolidColorHex()) }
        // Title becomes the header text and cancel text becomes the toolbar button's text; both
        // strings pass unchanged, and null fields are skipped.
        toolbarCustomisation.title?.let { toolbarCustomization.setHeaderText(it) }
        toolbarCustomisation.cancelText?.let { toolbarCustomization.setButtonText(it) }
        return toolbarCustomization
    }
}
