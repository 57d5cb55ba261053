/*
 * Names of HTTP request headers, including a custom ConversationId header.
 */
package com.norladex.three_d_secure.internal.utils

internal object RequestHeaders {
  const val CONTENT_TYPE = "Content-Type"
  const val ACCEPT = "Accept"
  const val CONVERSATION_ID = "ConversationId"
}
