/*
 * Gson-mapped session holding an id, links and Adyen sdk data; implementing SessionDTO lets
 * session-level code read the id and links.
 */
package com.norladex.three_d_secure.internal.adyen

import com.google.gson.annotations.SerializedName
import com.norladex.three_d_secure.internal.session.LinkDTO
import com.norladex.three_d_secure.internal.session.SessionDTO

internal data class AdyenSessionDTO(
    @SerializedName("id")
    override val id: String,
    @SerializedName("links")
    override val links: List<LinkDTO>,
    @SerializedName("sdk")
    val sdk: AdyenDTO
) : SessionDTO
