/*
 * Maps a parsed Adyen session into a domain session, choosing the session type by whether the SDK
 * keys are present.
 */
package com.norladex.three_d_secure.internal.session.adyen

import com.norladex.three_d_secure.internal.RequestDomainMapper
import com.norladex.three_d_secure.internal.adyen.AdyenSessionDTO
import com.norladex.three_d_secure.internal.session.AdyenSessionDomain
import com.norladex.three_d_secure.internal.session.SessionDomain
import com.norladex.three_d_secure.internal.session.V1SessionDomain

/**
 * Key of the links entry that becomes the session's request, for both session types.
 */
private const val REQUEST_LINK_MAP_KEY = "frictionlessauthenticate"

internal class AdyenSessionResponseMapper(private val requestMapper: RequestDomainMapper) {

  fun map(dto: AdyenSessionDTO): SessionDomain {
    // AdyenSessionDomain needs both directoryServerId and publicKey; if either is null, as with a
    // public key but no server id, the result is a V1SessionDomain carrying only the id and
    // request.
    return if (dto.sdk.directoryServerId == null || dto.sdk.publicKey == null) {
      V1SessionDomain(dto.id, requestMapper.map(dto.links, REQUEST_LINK_MAP_KEY))
    } else {
      AdyenSessionDomain(
          dto.id,
          requestMapper.map(dto.links, REQUEST_LINK_MAP_KEY),
          dto.sdk.directoryServerId,
          dto.sdk.publicKey
      )
    }
  }

  internal companion object Factory {
    fun create(): AdyenSessionResponseMapper = AdyenSessionResponseMapper(
        RequestDomainMapper()
    )
  }

}
