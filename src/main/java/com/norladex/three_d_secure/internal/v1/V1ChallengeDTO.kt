/*
 * Gson-mapped challenge object carrying the issuer address, termination address, payload and
 * transaction id, all as strings.
 */
package com.norladex.three_d_secure.internal.v1

import com.google.gson.annotations.SerializedName

data class V1ChallengeDTO(
    @SerializedName("terminationUri")
    val terminationUri: String,
    @SerializedName("issuerUrl")
    val issuerUrl: String,
    @SerializedName("payload")
    val payload: String,
    @SerializedName("transactionId")
    val transactionId: String
)
