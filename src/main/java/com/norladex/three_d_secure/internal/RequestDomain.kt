/*
 * Parcelable holder for one URL, so it can travel in Bundles or Intents.
 */
package com.norladex.three_d_secure.internal

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RequestDomain(val url: String
): Parcelable
