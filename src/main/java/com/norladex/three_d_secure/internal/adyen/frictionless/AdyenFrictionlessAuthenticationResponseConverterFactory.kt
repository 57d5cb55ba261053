/*
 * Picks the converter that turns a frictionless authentication HTTP response into an
 * AdyenFrictionlessAuthenticationResponse. The choice rests on the status code first and, for the
 * unprocessable entity status, on the Content-Type header. The four converters are built once and
 * reused for every response.
 */
package com.norladex.three_d_secure.internal.adyen.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.UnknownContentTypeException
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeResponseConverter
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenV1ChallengeResponseConverter
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.utils.HttpStatusCode
import okhttp3.Response

internal class AdyenFrictionlessAuthenticationResponseConverterFactory(
    private val successConverter: AdyenFrictionlessSuccessResponseConverter,
    private val failureConverter: AdyenFrictionlessFailureResponseConverter,
    private val challengeConverter: AdyenChallengeResponseConverter,
    private val v1RedirectConverter: AdyenV1ChallengeResponseConverter,
) : NetworkClient.ResponseConverter.Factory<AdyenFrictionlessAuthenticationResponse> {

    /**
     * create wires the factory with new converters, and the two challenge converters share the
     * given Gson.
     */
    companion object Factory {
        fun create(gson: Gson) = AdyenFrictionlessAuthenticationResponseConverterFactory(
            AdyenFrictionlessSuccessResponseConverter(),
            AdyenFrictionlessFailureResponseConverter(),
            AdyenChallengeResponseConverter.Factory.create(gson),
            AdyenV1ChallengeResponseConverter.Factory.create(gson),
        )
    }

    /**
     * An OK status means success, and any status other than OK or unprocessable entity means
     * failure, so only the unprocessable entity case looks at the content type.
     */
    override fun create(response: Response) = when (response.code) {
        HttpStatusCode.HTTP_OK -> successConverter
        HttpStatusCode.HTTP_UNPROCESSABLE_ENTITY -> selectConverter(response)
        else -> failureConverter
    }

    private fun selectConverter(response: Response): NetworkClient.ResponseConverter<AdyenFrictionlessAuthenticationResponse> {
        // A missing header becomes "N/A", which then shows up in the exception message.
        val contentType = response.header("Content-Type") ?: "N/A"
        return when {
            // Prefix matching lets a value with parameters, such as a type followed by ";
            // charset=utf-8", still match. The ADYEN type is tested before the LEGACY one.
            contentType.startsWith(PaymentFlow.ADYEN.contentType) -> challengeConverter
            contentType.startsWith(PaymentFlow.LEGACY.contentType) -> v1RedirectConverter
            else -> throw UnknownContentTypeException(
                "Unknown frictionless authentication response content type: $contentType"
            )
        }
    }
}
