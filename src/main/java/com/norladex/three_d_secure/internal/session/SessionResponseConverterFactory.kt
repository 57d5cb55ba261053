/*
 * Picks the session converter from the response's Content-Type, so the same endpoint can return
 * either a Cardinal or an Adyen body. NetworkClient calls create before mapping. An unrecognized
 * type throws UnknownContentTypeException, which NetworkClient catches and passes to onError.
 */
package com.norladex.three_d_secure.internal.session

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.UnknownContentTypeException
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.adyen.AdyenSessionResponseConverter
import com.norladex.three_d_secure.internal.session.cardinal.CardinalSessionResponseConverter
import okhttp3.Response

internal class SessionResponseConverterFactory
constructor(
    private val cardinalSessionConverter: NetworkClient.ResponseConverter<SessionDomain>,
    private val adyenSessionConverter: NetworkClient.ResponseConverter<SessionDomain>
) : NetworkClient.ResponseConverter.Factory<SessionDomain> {

    override fun create(response: Response): NetworkClient.ResponseConverter<SessionDomain> {
        // A missing header becomes N/A, which matches neither flow, so the thrown exception
        // carries N/A in its message.
        val contentType = response.header("Content-Type") ?: "N/A"
        // Prefix matching allows parameters, so the Cardinal content type followed by ;
        // charset=utf-8 still selects the Cardinal converter; Cardinal is tested before Adyen.
        return if (contentType.startsWith(PaymentFlow.CARDINAL.contentType)) cardinalSessionConverter
        else if (contentType.startsWith(PaymentFlow.ADYEN.contentType)) adyenSessionConverter
        else throw UnknownContentTypeException("Unknown session response content type: $contentType")
    }

    companion object Factory {

        fun create(gson: Gson) =
            SessionResponseConverterFactory(
                CardinalSessionResponseConverter.create(gson),
                AdyenSessionResponseConverter.create(gson)
            )

    }
}
