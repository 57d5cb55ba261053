package com.norladex.three_d_secure.internal.utils

/**
 * A non-functional helper that can be used against `when` statements to force
 * them to be exhaustively handled.
 */
internal val <T> T.exhaustive: T
  get() = this
