/*
 * Serializable pair of the type 22 and type 23 product lists; the lists are held as passed, not
 * copied.
 */
package com.sybevik.smartcard

import java.io.Serializable

class SmartCardProduct(type22Products: MutableList<SmartCardProductType22>, type23Products: MutableList<SmartCardProductType23>) : Serializable {

  var type22Products: MutableList<SmartCardProductType22>
  var type23Products: MutableList<SmartCardProductType23>

  init {
    this.type22Products = type22Products
    this.type23Products = type23Products
  }
}
