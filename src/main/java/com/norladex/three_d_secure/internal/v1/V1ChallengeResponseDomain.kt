/*
 * Parcelable flat challenge data plus the prepared authentication request, so the whole value can
 * be passed between Android components.
 */
package com.norladex.three_d_secure.internal.v1

import android.os.Parcelable

import com.norladex.three_d_secure.internal.RequestDomain

import kotlinx.android.parcel.Parcelize

@Parcelize
data class V1ChallengeResponseDomain(
    val terminationUri: String,
    val issuerUrl: String,
    val payload: String,
    val transactionId: String,
    val authenticationRequest: RequestDomain
) : Parcelable
