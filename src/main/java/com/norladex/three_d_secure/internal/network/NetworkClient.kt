/*
 * Runs HTTP requests asynchronously on an OkHttpClient and hands each outcome to callbacks through
 * callbackExecutor. For each response, a ResponseConverter.Factory looks at the Response to choose
 * a converter, and that converter maps the body into T for onResponse. Transport errors and
 * conversion errors both reach onError wrapped in NetworkException. HTTP status codes are not
 * checked here, so error responses also go to the converter.
 */
package com.norladex.three_d_secure.internal.network

import com.norladex.three_d_secure.internal.HandlerExecutor
import com.norladex.three_d_secure.internal.MappingException
import com.norladex.three_d_secure.internal.UnknownContentTypeException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.concurrent.Executor

internal class NetworkClient
constructor(
    private val okHttpClient: OkHttpClient,
    private val callbackExecutor: Executor
) {

    // Chosen per response by its Factory, so one request can yield differently shaped bodies that
    // all map into the same T.
    interface ResponseConverter<T> {

        fun map(responseBody: ResponseBody?): T

        interface Factory<T> {
            fun create(response: Response): ResponseConverter<T>
        }

    }

    // Cancels all calls queued or running on this OkHttpClient's dispatcher, not only those
    // started by enqueue.
    fun cancelAll() {
        okHttpClient.dispatcher.cancelAll()
    }

    fun <T> enqueue(
        request: Request,
        responseConverterFactory: ResponseConverter.Factory<T>,
        onResponse: (T) -> Unit,
        onError: (NetworkException) -> Unit
    ) {
        okHttpClient.newCall(request).enqueue(object : Callback {

            // Both failure paths post through callbackExecutor, so onError runs on the same
            // executor as onResponse.
            private fun reportFailure(e: Throwable) {
                callbackExecutor.execute {
                    onError(NetworkException(e))
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                reportFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Parsing runs on OkHttp's callback thread, and only the result moves to
                    // callbackExecutor. A body the converter cannot read also goes to onError.
                    val parsedResponse = responseConverterFactory.create(response).map(response.body)
                    callbackExecutor.execute {
                        onResponse(parsedResponse)
                    }
                } catch (e: UnknownContentTypeException) {
                    reportFailure(e)
                } catch (e: MappingException) {
                    reportFailure(e)
                } catch (e: RuntimeException) {
                    reportFailure(e)
                } finally {
                    // The response is closed once mapping finishes, so a converter must read
                    // everything it needs from the body inside map.
                    response.close()
                }
            }
        })
    }


    companion object Factory {

        fun create(okHttpClient: OkHttpClient) =
            NetworkClient(okHttpClient, HandlerExecutor())

    }
}
