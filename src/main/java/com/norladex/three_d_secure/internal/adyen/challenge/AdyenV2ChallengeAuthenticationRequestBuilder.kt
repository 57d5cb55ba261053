/*
 * Builds the OkHttp POST request for the challenged authentication step. It takes the URL from the
 * given RequestDomain, sets a ConversationId header, and posts a JSON body holding only the
 * transaction status, typed with the content type stored on PaymentFlow.ADYEN.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.RequestDomain
import com.norladex.three_d_secure.internal.authentication.challenge.ChallengedAuthenticateRequestBuilder
import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class AdyenV2ChallengeAuthenticationRequestBuilder(
    private val conversationIdProvider: ConversationIdProvider,
    private val gson: Gson
) : ChallengedAuthenticateRequestBuilder<AdyenChallengedAuthenticationRequest> {
    override fun build(request: RequestDomain, requestData: AdyenChallengedAuthenticationRequest): Request {
        // A new conversation id is requested on every build call rather than reused.
        val requestBuilder = Request.Builder().header(
            "ConversationId",
            conversationIdProvider.newConversationId()
        ).url(request.url)
        val requestBodyString = gson.toJson(AdyenV2ChallengeAuthenticationRequestDTO(requestData.transactionStatus))
        // If the content type string does not parse, toMediaTypeOrNull yields null and the body is
        // sent without a media type.
        requestBuilder.post(requestBodyString.toRequestBody(PaymentFlow.ADYEN.contentType.toMediaTypeOrNull()))
        return requestBuilder.build()
    }

    companion object Factory {
        /**
         * Uses a freshly created ConversationIdProvider.
         */
        fun create(gson: Gson): AdyenV2ChallengeAuthenticationRequestBuilder {
            return AdyenV2ChallengeAuthenticationRequestBuilder(ConversationIdProvider.create(), gson)
        }
    }
}
