package com.norladex.three_d_secure.internal.utils

import android.content.Context

/**
 * Converts a size in pixels to scaled pixels with the context's display metrics.
 */
internal fun Int.px2sp(context: Context): Int =
  (this / context.resources.displayMetrics.scaledDensity).toInt()
