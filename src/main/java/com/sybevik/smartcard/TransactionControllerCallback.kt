/*
 * Reacts to a card transaction; the request, detection, query and retry callbacks only log. On
 * completion it writes the outcome code into the held response and emits cardSyncCompleted. On
 * failure that event carries the held response; on success it carries a fresh read of the card's
 * products. The framework singleton is fetched at construction so the card can be detected again
 * after a successful sync.
 */
package com.sybevik.smartcard

import android.util.Log
import com.ixmeto.rtd.enabler.IITSOFramework
import com.ixmeto.rtd.enabler.ITSOFramework
import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback
import com.ixmeto.rtd.enabler.types.Outcome
import com.ixmeto.rtd.enabler.types.response.ResponseMessage

/**
 * The products passed in are sent only when the sync, or the card read after it, fails.
 */
class TransactionControllerCallback(private val products: SmartCardSyncResponse, private val eventEmitter: EventEmitter) : ITransactionControllerCallback {

    private val itsoFramework: IITSOFramework


    override fun onRequestAccepted(requestId: String) {
        Log.i("OnRequestAccepted", "card Request accepted")
    }

    override fun onCardDetected() {
        Log.i("OnCardDetected","card is detected")
    }

    override fun onQueryComplete(responseMessage: ResponseMessage) {
        Log.i("onQueryComplete","onQueryComplete")
    }

    override fun onErrorRetrying(outcome: Outcome) {
        Log.i("OnErrorRetrying","On error retrying")
    }

    override fun onComplete(outcome: Outcome) {
        try {

            // The status is set before branching, so the failure event already carries the outcome
            // code's text.
            val code = outcome.code
            val status = code.toString()
            products.setStatus(status)

            if (code != Outcome.Code.SUCCESS) {
                eventEmitter.sendEvent("cardSyncCompleted",products)
            } else {
                // On success, status is the SUCCESS code's text; detectCard(false) reads the card
                // again, and the event carries that new response rather than products.
                val productReader = ProductReader(status)
                val smartCard = itsoFramework.detectCard(false)
                val syncResponse: SmartCardSyncResponse = productReader.readProductsFromCard(smartCard)
                eventEmitter.sendEvent("cardSyncCompleted",syncResponse)

            }
        } catch (e: Exception) {
            // A failure here still ends the sync for listeners, with the products and a generic error.
            e.printStackTrace()
            products.setStatus("GENERIC_ERROR")
            eventEmitter.sendEvent("cardSyncCompleted", products)
        }
    }

    init {
        itsoFramework = ITSOFramework.getInstance()
    }

}
