/*
 * Maps a parsed Cardinal session into a CardinalSessionDomain, taking the request from the links
 * entry under REQUEST_LINK_MAP_KEY and the jwt from the SDK section.
 */
package com.norladex.three_d_secure.internal.session.cardinal

import com.norladex.three_d_secure.internal.RequestDomainMapper
import com.norladex.three_d_secure.internal.cardinal.CardinalSessionDTO
import com.norladex.three_d_secure.internal.session.CardinalSessionDomain

private const val REQUEST_LINK_MAP_KEY = "frictionlessauthenticate"

internal class CardinalSessionResponseMapper(private val requestMapper: RequestDomainMapper) {

  /**
   * Always builds a CardinalSessionDomain; unlike the Adyen mapper, there is no fallback to
   * V1SessionDomain.
   */
  fun map(dto: CardinalSessionDTO): CardinalSessionDomain {
    return CardinalSessionDomain(
        dto.id,
        requestMapper.map(dto.links, REQUEST_LINK_MAP_KEY),
        dto.sdk.jwt
    )
  }

  internal companion object Factory {
    fun create(): CardinalSessionResponseMapper = CardinalSessionResponseMapper(
        RequestDomainMapper()
    )
  }
}
