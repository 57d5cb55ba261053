/*
 * Builds a SmartCardSyncResponse from a detected card: the card summary, then products fetched
 * from its IPE headers and mapped by type.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.ITSOFramework

class ProductReader(private var status: String?) {
  fun readProductsFromCard(cardInformation: com.ixmeto.rtd.enabler.types.card.CardInformation): SmartCardSyncResponse {
    val smartCardData = SmartCardDetails();
    try {
      try {
        val cardInformationMapper = CardInformationMapper()
        smartCardData.cardInformation = cardInformationMapper.map(cardInformation)
        val itsoProducts = ITSOFramework.getInstance().getProducts(*cardInformation.ipeHeaderList.toTypedArray())
        val productMapper = ProductMapper()
        val smartCardProducts = productMapper.map(itsoProducts);
        smartCardData.setProducts(smartCardProducts);
      } catch (e: Exception) {
        // A status given to the constructor is kept; only null becomes GENERIC_ERROR.
        status = if (status != null) status else "GENERIC_ERROR"
        e.printStackTrace()
      }
    } finally  {
      // Returning from finally always yields a response; after a failure, fields not yet set keep
      // their defaults, such as empty product lists.
      return SmartCardSyncResponse(smartCardData, status)
    }
  }
}
