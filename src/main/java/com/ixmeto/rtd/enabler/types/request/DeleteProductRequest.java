/*
 * Builds a delete product request for the product made by one ISAM transaction. It sets the
 * inherited card and ISAM fields in the constructor and sends any extra parameters to its own
 * product holder.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;

/**
 * Use this class to create a Delete Product Request for the product created by the given ISAM
 * transaction
 */
public class DeleteProductRequest extends SpecificProductRequest {
  private static final long serialVersionUID = 1L;

  /**
   * Receives only extra parameters. The ISAM id and sequence number are set as inherited fields
   * instead.
   */
  private Product productDetails = new Product();

  /**
   * Constructor
   *
   * @param cardId
   * @param cardType
   * @param creatingIsamId - ISAM that created the product
   * @param creatingIsamSeqNum - sequence number of the transaction that created it
   */
  public DeleteProductRequest(String cardId, CardType cardType, String creatingIsamId, String creatingIsamSeqNum) {
    // These fields are inherited. There is no validate override here, so the parent class's checks
    // apply.
    this.cardId = cardId;
    this.cardType = cardType;
    this.creatingIsamId = creatingIsamId;
    this.creatingIsamSeqNum = creatingIsamSeqNum;
  }

  @Override
  public ModifyRequest addParam(String name, Object value) {
    productDetails.addParam(name, value.toString());
    return this;
  }
}
