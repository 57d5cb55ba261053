/*
 * Gson-mapped holder whose single field reads the "jwt" JSON key.
 */
package com.norladex.three_d_secure.internal.cardinal

import com.google.gson.annotations.SerializedName

data class CardinalDTO(
        @SerializedName("jwt") val jwt: String
)
