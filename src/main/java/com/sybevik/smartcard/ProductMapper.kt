/*
 * Splits ITSO products by directory-entry type into type 22 and type 23 lists, filling each type
 * 22 entry from its newest value record, and returns both lists.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.types.itso.DirEntry
import com.ixmeto.rtd.enabler.types.itso.Product
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22
import com.ixmeto.rtd.enabler.types.itso.capping.VRType22

class ProductMapper {
  /**
   * These are fields, so results build up across calls; ProductReader makes a new mapper per read.
   */
  private val mappedType22Products: MutableList<SmartCardProductType22> = ArrayList()
  private val mappedType23Products:  MutableList<SmartCardProductType23> = ArrayList()
  private val TYPE22 = 22
  private val TYPE23 = 23

  private fun mapProduct(product: Product, dirEntry: DirEntry): SmartCardProductType22{

      val smartCardProduct = SmartCardProductType22(product, dirEntry);
      var txnSeqNum = 0.toShort();

      // The cast throws for a product that is not Type22; map catches it and skips that product.
      for(vrdg in (product as Type22).getVRDGs()) {
        for(vr in vrdg.getValueRecords()) {
          if(vr is VRType22) {
            // With >=, equal sequence numbers let the later record win: for sequences 3, 5, 5 the
            // third record's values are kept.
            if(vr.getTXNSeqNum() >= txnSeqNum) {
              txnSeqNum = vr.getTXNSeqNum()

              smartCardProduct.numberOfRemainingPasses = vr.getNumRemainingPasses();
              smartCardProduct.currentPassExpiry = vr.getCurrentPassExpiry();
              smartCardProduct.expiryDatewithTime = vr.getExpiryDateSP();
            }
          }
        }
      }
    return smartCardProduct;
  }


  fun map(products: List<Product>): SmartCardProduct {

    for (product in products) {
      try {
        val itsoDirEntry = product.dirEntry
        // Products with no directory entry, or a type other than 22 or 23, are left out.
        if (itsoDirEntry != null) {
          val type = itsoDirEntry.typ
          if (type.toInt() == TYPE22) {
            mappedType22Products.add(mapProduct(product,itsoDirEntry))
          } else if(type.toInt() == TYPE23) {
            mappedType23Products.add(SmartCardProductType23(product, itsoDirEntry))
          }
        }
      } catch (e: Exception) {
        continue
      }
    }
    return SmartCardProduct(mappedType22Products, mappedType23Products)
  }
}
