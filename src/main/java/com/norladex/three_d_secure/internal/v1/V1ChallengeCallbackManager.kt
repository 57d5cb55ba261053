/*
 * Keeps one shared callback slot, which each later registration overwrites, and turns a screen's
 * result code and result into an onResult or onCancel call on whatever listener is there.
 */
package com.norladex.three_d_secure.internal.v1

import android.app.Activity

import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeResult

object V1ChallengeCallbackManager {

    private var callback: Callback? = null

    fun clearCallback() {
        callback = null
    }

    fun onResult(resultCode: Int, result: V1ChallengeResult?) {
        // A non-OK code or a null result counts as a cancel, and nothing happens if no listener is
        // set.
        if (resultCode == Activity.RESULT_OK && result != null) {
            callback?.onResult(result)
        } else {
            callback?.onCancel()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {

        fun onCancel()

        fun onResult(result: V1ChallengeResult)
    }
}
