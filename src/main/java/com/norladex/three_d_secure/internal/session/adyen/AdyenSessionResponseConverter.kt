/*
 * Turns an HTTP response body into a SessionDomain: Gson reads the body's character stream into an
 * AdyenSessionDTO, then AdyenSessionResponseMapper decides which session type to build. The
 * Factory pairs the given Gson with a newly created mapper.
 */
package com.norladex.three_d_secure.internal.session.adyen

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.adyen.AdyenSessionDTO
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.SessionDomain
import okhttp3.ResponseBody

internal class AdyenSessionResponseConverter(
  private val gson: Gson,
  private val responseMapper: AdyenSessionResponseMapper
) : NetworkClient.ResponseConverter<SessionDomain> {

  override fun map(responseBody: ResponseBody?): SessionDomain {
    // A null body has nothing to parse, so it fails with MappingException instead of reaching
    // Gson.
    val requiredBody = responseBody ?: throw MappingException("Missing required response body")
    val dto = gson.fromJson<AdyenSessionDTO>(requiredBody.charStream(), AdyenSessionDTO::class.java)
    return responseMapper.map(dto)
  }

  internal companion object Factory {
    fun create(gson: Gson): AdyenSessionResponseConverter = AdyenSessionResponseConverter(
        gson,
        AdyenSessionResponseMapper.Factory.create()
    )
  }
}
