package com.norladex.three_d_secure.internal.adyen.challenge

import com.google.gson.annotations.SerializedName

/**
 * The challenge data from the API.
 */
data class AdyenChallengeDTO(
    @SerializedName("specificationVersion")
    val specificationVersion: String,
    @SerializedName("threeDSecureServerTransId")
    val threeDSecureServerTransId: String,
    @SerializedName("transactionId")
    val transactionId: String,
    @SerializedName("acsReferenceNumber")
    val acsReferenceNumber: String,
    @SerializedName("acsSignedContent")
    val acsSignedContent: String,
)
