/*
 * Returns a new random UUID as text; ConversationIdProvider receives one through its constructor.
 */
package com.norladex.three_d_secure.internal.utils

import java.util.UUID

internal class UuidWrapper {
  fun randomUUID(): String = UUID.randomUUID().toString()
}
