package com.norladex.three_d_secure.uicustomisation.v1challenge

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.android.parcel.Parcelize

/**
 * Encapsulates the UI Customisations for V1 Three D Secure challenges
 *
 * @property toolbarTitle The title of the toolbar for v1 challenges
 * @property toolbarTitleTextColor The color of the toolbar title text for v1 challenges
 * @property toolbarBackgroundColor The color of the toolbar background for v1 challenges
 */
@Parcelize
data class V1ChallengeUiCustomisation(
    val toolbarTitle: String,
    @ColorInt val toolbarTitleTextColor: Int,
    @ColorInt val toolbarBackgroundColor: Int,
) : Parcelable
