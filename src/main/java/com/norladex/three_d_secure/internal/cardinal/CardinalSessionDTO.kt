/*
 * Gson-mapped session payload: the id and links fields fulfil SessionDTO, while sdk holds the
 * CardinalDTO read from the JSON key "sdk".
 */
package com.norladex.three_d_secure.internal.cardinal

import com.google.gson.annotations.SerializedName
import com.norladex.three_d_secure.internal.session.LinkDTO
import com.norladex.three_d_secure.internal.session.SessionDTO

internal data class CardinalSessionDTO(
    @SerializedName(value = "id")
    override val id: String,

    @SerializedName(value = "links")
    override val links: List<LinkDTO>,

    @SerializedName(value = "sdk")
    val sdk: CardinalDTO
) : SessionDTO
