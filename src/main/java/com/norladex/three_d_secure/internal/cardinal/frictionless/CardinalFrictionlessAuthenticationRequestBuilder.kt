/*
 * Builds the first POST of the Cardinal frictionless flow. The referenceId is wrapped in a
 * CardinalFrictionlessAuthenticationRequestDTO, serialized by Gson into a JSON body with the
 * Cardinal content type, and sent to the URL from RequestDomain.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class CardinalFrictionlessAuthenticationRequestBuilder(
    private val conversationIdProvider: ConversationIdProvider,
    private val gson: Gson
) {

    /**
     * Only the url of RequestDomain is read, and each call generates a fresh ConversationId
     * header.
     */
    fun build(
        request: RequestDomain,
        referenceId: String
    ): Request =
        Request.Builder()
            .header("ConversationId", conversationIdProvider.newConversationId())
            .url(request.url)
            .apply {
                // A null media type from toMediaTypeOrNull leaves the body without a content type.
                post(
                    gson.toJson(CardinalFrictionlessAuthenticationRequestDTO(referenceId))
                        .toRequestBody(PaymentFlow.CARDINAL.contentType.toMediaTypeOrNull())
                )
            }
            .build()

    companion object Factory {
        fun create(gson: Gson) = CardinalFrictionlessAuthenticationRequestBuilder(
            conversationIdProvider = ConversationIdProvider.Factory.create(),
            gson = gson
        )
    }
}
