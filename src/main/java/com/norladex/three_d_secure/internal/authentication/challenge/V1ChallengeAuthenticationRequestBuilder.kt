/*
 * Builds the legacy challenge POST: the URL comes from the RequestDomain, a ConversationId header
 * is added, and the body is empty with the legacy content type.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class V1ChallengeAuthenticationRequestBuilder(
    private val conversationIdProvider: ConversationIdProvider
) {

    fun build(request: RequestDomain): Request {
        return Request.Builder()
            .header(CONVERSATION_ID_HEADER, conversationIdProvider.newConversationId())
            .url(request.url)
            .post(EMPTY_BODY.toRequestBody(PaymentFlow.LEGACY.contentType.toMediaTypeOrNull()))
            .build()
    }

    companion object Factory {
        private const val CONVERSATION_ID_HEADER = "ConversationId"
        private const val EMPTY_BODY = ""

        fun create() = V1ChallengeAuthenticationRequestBuilder(ConversationIdProvider.create())
    }
}
