/*
 * Challenge object that Gson reads from the JSON response, holding the payload and transaction ID.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.annotations.SerializedName

internal data class CardinalChallengeDTO(
    @SerializedName("payload")
    val payload: String,

    @SerializedName("transactionId")
    val transactionId: String
)
