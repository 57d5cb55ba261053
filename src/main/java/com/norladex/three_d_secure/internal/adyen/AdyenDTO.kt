/*
 * Gson-mapped pair of directory server settings, where either field may be null.
 */
package com.norladex.three_d_secure.internal.adyen

import com.google.gson.annotations.SerializedName

data class AdyenDTO(
    @SerializedName("publicKey")
    val publicKey: String?,
    @SerializedName("directoryServerId")
    val directoryServerId: String?
)
