/*
 * Turns an ITSO type 22 product and its directory entry into plain fields for JSON. ProductMapper
 * fills the pass count and value-record dates afterwards.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.types.itso.DirEntry
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry
import com.ixmeto.rtd.enabler.types.itso.Product
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22

import java.util.Calendar

class SmartCardProductType22 (product: Product, dirEntry: DirEntry) {

  var promotionCode: Short = 0
  var amount: Int = 0
  var children: Short = 0
  var adults: Short = 0
  var classCode: String? = null
  var routeCode: String? = null
  var validAtOrFromNlc: String? = null
  var validToNlc: String? = null
  var validatyStartDTS: Calendar? = null
  var issueDate: Calendar? = null
  var passDuration: Short = 0
  var validityCode: Byte = 0
  var numberOfRemainingPasses: Byte = 0
  var ptyp: Byte = 0
  var expiryDatewithTime: Calendar? = null
  var currentPassExpiry: Calendar? = null
  var productState: String? = null

  init {
    //product
    promotionCode = (product as Type22).promotionCode;
    amount = product.amountPaid.amount
    children = product.numChildren
    adults = product.numAdults
    classCode = product.classCode.toString()
    routeCode = product.routeCode
    // The ?. chain leaves the NLC null when the location or its loce is missing.
    validAtOrFromNlc = product.validAtOrFrom?.loce?.nlc
    validToNlc = product.validTo?.loce?.nlc
    validatyStartDTS = product.validityStartDTS
    issueDate = product.issueDate
    passDuration = product.passDuration
    validityCode = product.validityCode
    // Starts at 0; ProductMapper sets it from the newest VRType22 record, if there is one.
    numberOfRemainingPasses = 0

    // For other entry kinds ptyp stays 0 and the expiry and state stay null.
    if(dirEntry is IPEDirEntry) {
      this.ptyp = dirEntry.ptyp
      expiryDatewithTime = dirEntry.getExpiryDate()
      productState = dirEntry.productState.name
    }
  }
}
