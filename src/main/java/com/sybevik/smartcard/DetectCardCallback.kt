/*
 * On detection, reads the card's products, tells JavaScript a sync started, then runs pending
 * requests for the card's ISRN with a callback holding that read. Detection errors and removal are
 * ignored.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.CardType
import com.ixmeto.rtd.enabler.ITransactionController
import com.ixmeto.rtd.enabler.TransactionController
import com.ixmeto.rtd.enabler.callback.IDetectCardCallback
import com.ixmeto.rtd.enabler.types.Outcome

class DetectCardCallback(private val eventEmitter: EventEmitter): IDetectCardCallback {
  private val transactionController: ITransactionController = TransactionController.getInstance()

  override fun onCardDetected(cardInfo: com.ixmeto.rtd.enabler.types.card.CardInformation) {
    try {
      // The read finishes before performPendingRequests is started, so the callback gets the
      // products as found at detection.
      val smartcardData = ProductReader("GENERIC_ERROR").readProductsFromCard(cardInfo);
      eventEmitter.sendEvent("cardSyncStarted", "cardSyncStarted")
      transactionController.performPendingRequests(cardInfo.shellHeader.isrn, CardType.ITSO, TransactionControllerCallback(smartcardData, eventEmitter))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onCardDetectionError(code: Outcome.Code) {}

  override fun onCardRemoved(cardInformation: com.ixmeto.rtd.enabler.types.card.CardInformation) {}
}
