package com.norladex.three_d_secure.internal.utils

/**
 * Converts a solid [Color] to its hex string format, this conversion excludes the alpha
 * value. ex: `FFEC008C` -> `#EC008C`.
 */
internal fun Int.toSolidColorHex(): String {
  val opaqueColor = 0xFFFFFF
  // The mask drops alpha and %06X zero-pads, so 0xFF0000FF gives #0000FF.
  return String.format("#%06X", this and opaqueColor)
}
