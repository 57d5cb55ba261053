/*
 * Builds a request that gives an existing pass a new expiry date, naming the pass by its card and
 * by the ISAM and sequence number of the transaction that created it. The constructor fills the
 * card and creator fields inherited from SpecificProductRequest, addParam gathers extra values in
 * this request's own Product, and validate runs the parent's checks before its own.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create a request that moves the expiry date of the pass created by the given
 * ISAM transaction
 */
public class UpdatePassExpiryDateRequest extends SpecificProductRequest {
  private static final long serialVersionUID = 1L;

  /**
   * Created with the request, so addParam never finds it null.
   */
  private Product productDetails = new Product();

  /**
   * New expiry date, yyyy-MM-dd
   */
  private String expiryDate;

  /**
   * Constructor
   *
   * @param cardId
   * @param cardType
   * @param creatingIsamId - ISAM that created the pass
   * @param creatingIsamSeqNum - sequence number of the transaction that created it
   * @param expiryDate - new expiry date, yyyy-MM-dd
   */
  public UpdatePassExpiryDateRequest(String cardId, CardType cardType, String creatingIsamId,
                                     String creatingIsamSeqNum, String expiryDate) {
    this.cardId = cardId;
    this.cardType = cardType;
    this.creatingIsamId = creatingIsamId;
    this.creatingIsamSeqNum = creatingIsamSeqNum;
    this.expiryDate = expiryDate;
  }

  @Override
  public ModifyRequest addParam(String name, Object value) {
    // Every value is stored as its toString text; a null value throws NullPointerException here,
    // before anything is stored.
    productDetails.addParam(name, value.toString());
    return this;
  }

  @Override
  public Outcome validate() {
    // The parent's first failure wins, so a request missing card data reports that rather than a
    // missing date.
    final Outcome outcome = super.validate();
    if (outcome != null){
      return outcome;
    }
    // Only null is refused; the text is not checked against yyyy-MM-dd, so an empty date passes.
    if (expiryDate == null){
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Expiry date null");
    }
    return null;
  }
}
