/*
 * Optional toolbar styling: colour-int text and background colours, pixel text size, and title and
 * cancel text strings, each defaulting to null.
 */
package com.norladex.three_d_secure.uicustomisation.v2challenge

import androidx.annotation.ColorInt
import androidx.annotation.Px

data class ToolbarCustomisation(
    @ColorInt
    val textColor: Int? = null,
    @Px
    val textSize: Int? = null,
    @ColorInt
    val backgroundColor: Int? = null,
    val title: String? = null,
    val cancelText: String? = null,
)
