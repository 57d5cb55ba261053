/*
 * Optional text box styling: pixel text size, border width and radius, and colour-int text and
 * border colours, all null by default.
 */
package com.norladex.three_d_secure.uicustomisation.v2challenge

import androidx.annotation.ColorInt
import androidx.annotation.Px

data class TextBoxCustomisation(
    @Px
    val textSize: Int? = null,
    @ColorInt
    val textColor: Int? = null,
    @ColorInt
    val borderColor: Int? = null,
    @Px
    val borderWidth: Int? = null,
    @Px
    val borderRadius: Int? = null,
)
