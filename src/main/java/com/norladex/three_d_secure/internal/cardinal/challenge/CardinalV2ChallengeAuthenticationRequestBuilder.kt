/*
 * Builds the POST request for the Cardinal V2 challenge step. The caller's JWT is wrapped in a
 * CardinalV2ChallengeAuthenticationRequestDTO, serialized by Gson into a JSON body with the
 * Cardinal content type, and sent to the URL from RequestDomain.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.authentication.challenge.ChallengedAuthenticateRequestBuilder
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class CardinalV2ChallengeAuthenticationRequestBuilder(
    private val conversationIdProvider: ConversationIdProvider,
    private val gson: Gson
) : ChallengedAuthenticateRequestBuilder<CardinalChallengedAuthenticationRequest> {

    /**
     * Each call asks conversationIdProvider for a new id, so two requests built from the same
     * input carry different ConversationId headers.
     */
    override fun build(
        request: RequestDomain,
        requestData: CardinalChallengedAuthenticationRequest
    ): Request =
        Request.Builder()
            .header("ConversationId", conversationIdProvider.newConversationId())
            .url(request.url)
            .apply {
                // If the Cardinal content type does not parse, toMediaTypeOrNull yields null and
                // the body is sent without a media type.
                post(
                    gson.toJson(CardinalV2ChallengeAuthenticationRequestDTO(requestData.jwt))
                        .toRequestBody(PaymentFlow.CARDINAL.contentType.toMediaTypeOrNull())
                )
            }
            .build()

    companion object Factory {
        fun create(gson: Gson) = CardinalV2ChallengeAuthenticationRequestBuilder(
            conversationIdProvider = ConversationIdProvider.Factory.create(),
            gson = gson
        )
    }
}
