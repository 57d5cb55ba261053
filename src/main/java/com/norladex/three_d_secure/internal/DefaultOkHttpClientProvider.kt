/*
 * Builds OkHttp clients whose connect, read and write timeouts all use the one configured
 * millisecond value.
 */
package com.norladex.three_d_secure.internal

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class DefaultOkHttpClientProvider(private val timeoutMillis: Long) {
    /**
     * Each read of this property builds a new client, so callers should keep the result rather
     * than read it repeatedly.
     */
    val okHttpClient
        get() =
            OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build()

    companion object Factory {
        // The default timeout is 20,000 ms, which is 20 seconds for each phase.
        fun create() = DefaultOkHttpClientProvider(20_000)
    }
}
