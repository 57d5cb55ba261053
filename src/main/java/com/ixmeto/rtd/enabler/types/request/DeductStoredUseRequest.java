/*
 * Builds a deduct stored use request. The product name sits in a nested product holder, the use
 * count and identifier are kept in its own fields, and extra parameters are added through
 * addParam. validate requires name, count and identifier, and reports the first one missing.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create a Deduct Stored Use Request
 */
public class DeductStoredUseRequest extends ModifyRequest {
  /**
   * Product holder with the use count and the identifier of the stored use.
   */
  static final class StoredUseProduct extends Product {
    private static final long serialVersionUID = 1L;
    /**
     * Integer rather than int, so null can mean never set. validate rejects a null count.
     */
    private Integer storedUses = null;
    private String identifier = null;

    /**
     * Private, yet the enclosing request can still call it, so only the request creates the
     * holder.
     */
    private StoredUseProduct() {
    }
  }
  private static final long serialVersionUID = 1L;

  /**
   * Owned by this request and never replaced. The setters write into it.
   */
  private StoredUseProduct storedUseProduct = new StoredUseProduct();

  /**
   * Default Constructor
   */
  public DeductStoredUseRequest() {
  }

  /**
   * Constructor
   *
   * @param cardId
   * @param cardType
   * @param identifierId - Id which uniquely identifies this stored use
   * @param productName
   * @param uses - Number of Stored Uses to deduct
   */
  public DeductStoredUseRequest(String cardId, CardType cardType,
                  String identifierId, String productName, int uses) {
      // The constructor goes through the setters, so building a request with arguments and
      // building it with setters store the same state.
      setCardId(cardId);
      setCardType(cardType);
      setIdentifierId(identifierId);
      setProductName(productName);
      setUses(uses);
  }

  @Override
  public ModifyRequest addParam(String param, Object value) {
    // Only extra parameters go here. Uses and identifier stay in fields, unlike DeductSTRRequest's
    // value.
    storedUseProduct.addParam(param, value.toString());
    return this;
  }

  public DeductStoredUseRequest setCardId(String cardId) {
    this.cardId = cardId;
    return this;
  }

  public DeductStoredUseRequest setCardType(CardType cardType) {
    this.cardType = cardType;
    return this;
  }

  public DeductStoredUseRequest setIdentifierId(String identifierId) {
    storedUseProduct.identifier = identifierId;
    return this;
  }

  public DeductStoredUseRequest setProductName(String productName) {
    storedUseProduct.setProductName(productName);
    return this;
  }

  public DeductStoredUseRequest setUses(int uses) {
    storedUseProduct.storedUses = uses;
    return this;
  }

  @Override
  public Outcome validate() {
    // Checks run in order: base, name, uses, identifier. E.g. with both name and uses missing,
    // only "Product name null" is returned.
    Outcome outcome = super.validate();
    if (outcome != null) {
      return outcome;
    }
    if (storedUseProduct.getProductName() == null) {
      return new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
    }
    if (storedUseProduct.storedUses == null) {
      return new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION, "Number of stored uses null");
    }
    if (storedUseProduct.identifier == null) {
      return new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product Identifier null");
    }
    return null;
  }
}
