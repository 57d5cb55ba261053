/*
 * Copies the fields of a Type23 product into a serializable holder when it is constructed. When
 * the directory entry is an IPEDirEntry, it also takes the expiry date, product type and product
 * state from that entry. Only then can the product be marked flexi and get its remaining ride
 * count.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.types.itso.DirEntry
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry
import com.ixmeto.rtd.enabler.types.itso.Product
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23
import java.io.Serializable
import java.util.Calendar

class SmartCardProductType23(product: Product, dirEntry: DirEntry) : Serializable {
    var promotionCode: Short
    var amount: Int
    var children: Short
    var adults: Short
    var classCode: String?
    var routeCode: String?
    var issueDate: Calendar?
    var validityCode: Byte
    var expiryTime: Short? = 0
    var destination: String?
    var origin: String?
    var pTyp: Byte? = 0
    /**
     * This stays null, as productState does, unless dirEntry is an IPEDirEntry.
     */
    var expiryDatewithTime: Calendar? = null
    var isFlexiProduct:Boolean? = false
    var productState: String? = null
    /**
     * This stays 0 for non-flexi products; for example, pTyp 6 with newestVRType23 reporting 4
     * rides left sets it to 4.
     */
    var numberOfRemainingPasses: Short = 0

    init {
        // The product must be a Type23; any other Product makes this cast throw
        // ClassCastException, and construction fails.
        val type23 = product as Type23
        promotionCode = type23.promotionCode
        amount = type23.amountPaid.amount
        children = type23.numChildren
        adults = type23.numAdults
        classCode = type23.classCode.toString()
        routeCode = type23.routeCode
        issueDate = type23.issueDate
        validityCode = type23.validityCode
        expiryTime = type23.expiryTime
        // The ?. chains give null for destination and origin when the location or its loce is
        // absent.
        destination = type23.destination?.loce?.nlc
        origin = type23.origin?.loce?.nlc
        if (dirEntry is IPEDirEntry) {
            expiryDatewithTime = dirEntry.getExpiryDate()
            pTyp = dirEntry.getPTYP()
            productState = dirEntry.getProductState().name
            // Only pTyp 5 or 6 marks a flexi product and reads its remaining rides from
            // newestVRType23.
            if (pTyp!!.toInt() == 5 || pTyp!!.toInt() == 6) {
                isFlexiProduct = true
                numberOfRemainingPasses = type23.newestVRType23.countRemainingRides
            }
        }
    }
}
