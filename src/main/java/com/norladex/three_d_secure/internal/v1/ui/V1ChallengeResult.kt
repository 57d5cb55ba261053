package com.norladex.three_d_secure.internal.v1.ui

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Describes the possible outcomes of the challenge user interaction.
 */
sealed class V1ChallengeResult : Parcelable {
    /**
     * Parcelable so it can travel as the activity result extra.
     */
    @Parcelize
    object Complete : V1ChallengeResult()

    @Parcelize
    data class Error(val message: String) : V1ChallengeResult()
}
