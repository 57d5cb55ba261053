package com.norladex.three_d_secure

import com.norladex.three_d_secure.internal.network.NetworkClient

class AuthenticationSubscription internal constructor(private val networkClient: NetworkClient) {
    /**
     * Cancels any in-progress HTTP calls made through the SDK's network client.
     */
    fun cancel() {
        // Cancels every call on the shared client, including other concurrent authentications.
        networkClient.cancelAll()
    }
}
