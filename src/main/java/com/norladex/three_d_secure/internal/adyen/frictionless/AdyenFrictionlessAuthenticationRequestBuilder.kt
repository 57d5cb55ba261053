/*
 * Builds the OkHttp POST for frictionless authentication. It maps the domain data to its DTO,
 * serialises that with Gson, and posts it to the URL from RequestDomain with a ConversationId
 * header. The create factory wires in the default request mapper and conversation-id provider, and
 * only the Gson instance comes from the caller.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class AdyenFrictionlessAuthenticationRequestBuilder(
    private val requestMapper: AdyenFrictonlessAuthenticationRequestMapper,
    private val conversationIdProvider: ConversationIdProvider,
    private val gson: Gson,
) {

    fun build(request: RequestDomain, requestData: AdyenFrictionlessAuthenticationDomain): Request {
        // newConversationId is called once per build, so every request asks the provider for its
        // own id.
        val requestBuilder = Request.Builder()
            .header("ConversationId", conversationIdProvider.newConversationId())
            .url(request.url)

        // The content type comes from the ADYEN payment flow. If that string does not parse,
        // toMediaTypeOrNull yields null and OkHttp sends the body without a Content-Type header.
        val body = gson.toJson(requestMapper.map(requestData)).toRequestBody(
            PaymentFlow.ADYEN.contentType.toMediaTypeOrNull()
        )

        requestBuilder.post(body)
        return requestBuilder.build()
    }

    companion object Factory {
        fun create(
            gson: Gson
        ): AdyenFrictionlessAuthenticationRequestBuilder {
            return AdyenFrictionlessAuthenticationRequestBuilder(
                requestMapper = AdyenFrictonlessAuthenticationRequestMapper(),
                conversationIdProvider = ConversationIdProvider.create(),
                gson = gson
            )
        }
    }
}
