/*
 * Serializable result of one card read: the card summary plus the type 22 and type 23 product
 * lists.
 */
package com.sybevik.smartcard

import java.io.Serializable
import java.util.Collections

class SmartCardDetails: Serializable {
  var cardInformation: CardInformation? = null
  /**
   * These start as empty lists, so a read that fails before setProducts still reports empty lists.
   */
  var type22Products: List<SmartCardProductType22>? = Collections.emptyList()
  var type23Products: List<SmartCardProductType23>? = Collections.emptyList()

  fun setProducts(smartCardProduct: SmartCardProduct) {
    this.type22Products = smartCardProduct.type22Products
    this.type23Products = smartCardProduct.type23Products
  }

  override fun toString(): String {
    return "SmartCardDetails{" +
      "cardInformation=" + cardInformation +
      ", type22Products=" + type22Products +
      ", type23Products=" + type23Products +
      '}'
  }
}
