/*
 * Gson-mapped pair of a link relation and its target href.
 */
package com.norladex.three_d_secure.internal.session

import com.google.gson.annotations.SerializedName

data class LinkDTO(
    @SerializedName("rel") val rel: String,
    @SerializedName("href") val href: String
)
