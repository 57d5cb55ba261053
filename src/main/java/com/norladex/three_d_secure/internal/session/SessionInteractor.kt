/*
 * Fetches a session by building a GET request for the URL and enqueuing it on NetworkClient, whose
 * converter factory turns the response into a SessionDomain for onSuccess. Failures go through
 * SessionExceptionAdapter, which adapts the SessionException callback to the NetworkException
 * handler that enqueue expects.
 */
package com.norladex.three_d_secure.internal.session

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.network.NetworkClient
import okhttp3.Request

internal class SessionInteractor
constructor(
    private val networkClient: NetworkClient,
    private val requestBuilder: SessionRequestBuilder,
    private val responseConverterFactory: NetworkClient.ResponseConverter.Factory<SessionDomain>
) {

    fun getSession(
        sessionUrl: String,
        onSuccess: (SessionDomain) -> Unit,
        onError: (SessionException) -> Unit
    ) {
        // If the URL is malformed, this throws synchronously to the caller and does not reach
        // onError.
        val request = requestBuilder.build(sessionUrl)
        val sessionExceptionAdapter = SessionExceptionAdapter(onError)

        networkClient.enqueue(
            request,
            responseConverterFactory,
            onSuccess,
            sessionExceptionAdapter
        )
    }

    companion object Factory {

        fun create(
            networkClient: NetworkClient,
            gson: Gson
        ) =
            SessionInteractor(
                networkClient,
                SessionRequestBuilder.create(),
                SessionResponseConverterFactory.create(gson)
            )

    }
}
