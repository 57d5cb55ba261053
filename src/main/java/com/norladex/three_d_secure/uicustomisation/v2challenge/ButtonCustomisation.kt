/*
 * Optional button styling: pixel text size and corner radius, colour-int text and background
 * colours, each defaulting to null.
 */
package com.norladex.three_d_secure.uicustomisation.v2challenge

import androidx.annotation.ColorInt
import androidx.annotation.Px

data class ButtonCustomisation(
    @Px
    val textSize: Int? = null,
    @ColorInt
    val textColor: Int? = null,
    @ColorInt
    val backgroundColor: Int? = null,
    @Px
    val cornerRadius: Int? = null,
)
