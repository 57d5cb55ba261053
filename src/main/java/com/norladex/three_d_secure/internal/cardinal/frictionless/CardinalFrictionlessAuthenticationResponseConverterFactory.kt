/*
 * Chooses, for each HTTP response, the converter that turns its body into a
 * CardinalFrictionlessAuthenticationResponse. The status code picks success, challenge or failure.
 * For a challenge, the Content-Type header then picks either the Cardinal V2 converter or the
 * legacy V1 converter. All four converters are built once per factory instance and reused for
 * every response.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentFlow
import com.norladex.three_d_secure.internal.UnknownContentTypeException
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResponseConverter
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalV1ChallengeResponseConverter
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.utils.HttpStatusCode
import okhttp3.Response

/**
 * Selects a response converter for Cardinal frictionless authentication flow
 */
internal class CardinalFrictionlessAuthenticationResponseConverterFactory(
    private val successConverter: CardinalFrictionlessSuccessResponseConverter,
    private val failureConverter: CardinalFrictionlessFailureResponseConverter,
    private val challengeConverter: CardinalChallengeResponseConverter,
    private val v1RedirectConverter: CardinalV1ChallengeResponseConverter
) : NetworkClient.ResponseConverter.Factory<CardinalFrictionlessAuthenticationResponse> {

    override fun create(response: Response): NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {
        // Example: an unprocessable-entity status whose Content-Type starts with the legacy type
        // yields v1RedirectConverter. Any status other than OK or unprocessable entity yields
        // failureConverter, whatever the body holds.
        return if (response.code == HttpStatusCode.HTTP_OK) {
            // successful frictionless
            successConverter
        } else if (response.code == HttpStatusCode.HTTP_UNPROCESSABLE_ENTITY) {
            // challenge required, converter depends on content type
            getContentTypeAwareChallengeConverter(response)
        } else {
            // everything else is treated as an error
            failureConverter
        }
    }

    companion object Factory {
        fun create(gson: Gson): CardinalFrictionlessAuthenticationResponseConverterFactory {
            return CardinalFrictionlessAuthenticationResponseConverterFactory(
                successConverter = CardinalFrictionlessSuccessResponseConverter(),
                failureConverter = CardinalFrictionlessFailureResponseConverter(),
                challengeConverter = CardinalChallengeResponseConverter.Factory.create(gson),
                v1RedirectConverter = CardinalV1ChallengeResponseConverter.Factory.create(gson)
            )
        }
    }

    /**
     * Throws UnknownContentTypeException out of create when neither known content type matches.
     */
    @Throws(UnknownContentTypeException::class)
    private fun getContentTypeAwareChallengeConverter(response: Response): NetworkClient.ResponseConverter<CardinalFrictionlessAuthenticationResponse> {
        // A missing header becomes "N/A" so the exception message still shows what was received.
        val contentType = response.header("Content-Type") ?: "N/A"
        return when {
            // Prefixes are compared, so parameters after the media type, such as a charset, still
            // match. The Cardinal type is tested first, so a header matching both prefixes goes to
            // challengeConverter.
            contentType.startsWith(PaymentFlow.CARDINAL.contentType) -> challengeConverter
            contentType.startsWith(PaymentFlow.LEGACY.contentType) -> v1RedirectConverter
            else -> throw UnknownContentTypeException("Unknown frictionless authentication response content type: $contentType")
        }
    }
}
