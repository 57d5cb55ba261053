/*
 * Builds the POST request for frictionless authentication. It sets a ConversationId header from
 * the provider, takes the URL from the request domain, and sends a JSON body whose only field is
 * deviceChannel set to app. The body uses the Adyen payment flow's content type.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class FrictionlessAuthenticationRequestBuilder(
    private val conversationIdProvider: ConversationIdProvider,
    private val gson: Gson,
) {
    fun build(
        request: RequestDomain,
    ): Request = Request.Builder()
        .header("ConversationId", conversationIdProvider.newConversationId())
        .url(request.url).apply {
            val body = gson.toJson(
                FrictionlessAuthenticationRequestDTO(
                    deviceChannel = "app",
                )
            )
            // toMediaTypeOrNull returns null if the content type string cannot be parsed, and
            // OkHttp then sends the body without a Content-Type.
            post(
                body.toRequestBody(
                    PaymentFlow.ADYEN.contentType.toMediaTypeOrNull()
                )
            )
        }
        .build()

    companion object Factory {
        fun create(gson: Gson) = FrictionlessAuthenticationRequestBuilder(
            conversationIdProvider = ConversationIdProvider.create(),
            gson = gson,
        )
    }
}
