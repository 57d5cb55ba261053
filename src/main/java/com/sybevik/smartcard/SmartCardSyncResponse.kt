/*
 * Holds card details with a status string that setStatus can later overwrite.
 */
package com.sybevik.smartcard

import java.io.Serializable

class SmartCardSyncResponse(private val smartCardDetails: SmartCardDetails, private var status: String?) : Serializable {

    fun setStatus(status: String) {
        this.status = status
    }
}
