/*
 * Unchecked, message-only exception passed to callbacks on Cardinal SDK failures.
 */
package com.norladex.three_d_secure.internal.cardinal

class CardinalException(message: String) : RuntimeException(message)
