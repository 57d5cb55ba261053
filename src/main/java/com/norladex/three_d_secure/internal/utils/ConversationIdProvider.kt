package com.norladex.three_d_secure.internal.utils

/**
 * Generates conversation IDs from a random UUID.
 */
internal class ConversationIdProvider(private val uuidWrapper: UuidWrapper) {
  /**
   * Each call gives a new ID: "android-3DS-" plus a 36-character UUID.
   */
  fun newConversationId() = "android-3DS-${uuidWrapper.randomUUID()}"

  internal companion object Factory {
    fun create(): ConversationIdProvider = ConversationIdProvider(UuidWrapper())
  }
}
