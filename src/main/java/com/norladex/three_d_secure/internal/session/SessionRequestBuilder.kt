/*
 * Builds the session GET request and tags each one with a fresh conversation id and an Accept
 * header listing the supported payment flow content types.
 */
package com.norladex.three_d_secure.internal.session

import com.norladex.three_d_secure.internal.utils.ConversationIdProvider
import okhttp3.Request

internal class SessionRequestBuilder constructor(
    private val conversationIdProvider: ConversationIdProvider,
    private val sessionAcceptHeaderProvider: SessionAcceptHeaderProvider
) {

    /**
     * header() replaces any earlier value, and url() throws IllegalArgumentException for a
     * malformed URL.
     */
    fun build(url: String): Request =
        Request.Builder()
            .header("ConversationId", conversationIdProvider.newConversationId())
            .header("Accept", sessionAcceptHeaderProvider.get())
            .url(url)
            .build()

    companion object Factory {

        fun create() = SessionRequestBuilder(
            ConversationIdProvider.create(),
            SessionAcceptHeaderProvider.create()
        )

    }
}
