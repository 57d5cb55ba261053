/*
 * Executor that posts each runnable to a Handler instead of running it inline. By default that
 * Handler is on the main looper, so tasks run later on the UI thread.
 */
package com.norladex.three_d_secure.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor(private val handler: Handler = Handler(Looper.getMainLooper())): Executor {
    override fun execute(r: Runnable) {
        handler.post(r)
    }
}
