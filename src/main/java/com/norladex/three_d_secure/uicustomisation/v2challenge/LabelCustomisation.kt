/*
 * Optional label styling: pixel sizes and colour-int colours for body and heading text, each
 * defaulting to null.
 */
package com.norladex.three_d_secure.uicustomisation.v2challenge

import androidx.annotation.ColorInt
import androidx.annotation.Px

data class LabelCustomisation(
    @Px
    val textSize: Int? = null,
    @ColorInt
    val textColor: Int? = null,
    @Px
    val headingTextSize: Int? = null,
    @ColorInt
    val headingTextColor: Int? = null,
)
