/*
 * Builds a request that adds a stored-use product to a card. The card id and card type live in
 * fields inherited from ModifyRequest. The product name, identifier and number of uses live in a
 * nested Product subclass that each request owns. Setters or the five-argument constructor fill
 * these in, and addParam forwards extra named parameters to that same product as strings. validate
 * runs the base checks first, then rejects a missing product name, use count or identifier, in
 * that order, each with a START-state parameter-validation Outcome; a null result means the
 * request passed.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

public class AddStoredUseRequest extends ModifyRequest {
  /**
   * Adds the two stored-use fields to Product. Its constructor is private, so only the enclosing
   * request can create one, and the fields are reached through static read and write helpers
   * rather than instance accessors.
   */
  static final class StoredUseProduct extends Product {
    private static int currentIndex, previousIndex = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so that null can mean the count was never set; validate relies on this to report a
     * missing use count.
     */
    private Integer storedUses = null;
    /**
     * Stays null until setIdentifierId runs, which is what the identifier check in validate
     * detects.
     */
    private String identifier = null;

    private StoredUseProduct() {
    }

    static Integer readStoredUses(StoredUseProduct product) {
      int before = previousIndex + 19;
      currentIndex = before % 128;
      Integer storedUses;
      if (before % 2 == 0) storedUses = product.storedUses;
      else {
      storedUses = product.storedUses;
      int intTemp = 14 / 0;
      }
      int after = previousIndex + 97;
      currentIndex = after % 128;
      int afterParity = after % 2;
      return storedUses;
    }

    /**
     * Returns the value just stored, not the one it replaced.
     */
    static Integer writeStoredUses(StoredUseProduct product, Integer storedUses) {
      int before = previousIndex + 21;
      currentIndex = before % 128;
      int beforeParity = before % 2;
      product.storedUses = storedUses;
      int after = currentIndex + 25;
      previousIndex = after % 128;
      if (after % 2 != 0) return storedUses;
      ((StoredUseProduct) null).superHashCode();
      return storedUses;
    }

    static String readIdentifier(StoredUseProduct product) {
      int before = previousIndex + 51;
      currentIndex = before % 128;
      int beforeParity = before % 2;
      String identifier = product.identifier;
      int after = currentIndex + 107;
      previousIndex = after % 128;
      if (after % 2 != 0) return identifier;
      ((StoredUseProduct) null).superHashCode();
      return identifier;
    }

    static String writeIdentifier(StoredUseProduct product, String identifier) {
      int before = currentIndex + 59;
      previousIndex = before % 128;
      if (before % 2 == 0) {
      product.identifier = identifier;
      int intTemp = 94 / 0;
      }
      else product.identifier = identifier;
      int after = currentIndex + 23;
      previousIndex = after % 128;
      int afterParity = after % 2;
      return identifier;
    }

    private int superHashCode() {
      return super.hashCode();
    }
  }
  private static int currentIndex = 1, previousIndex = 0;
  private static final long serialVersionUID = 1L;
  
  /**
   * Created eagerly with the request, so setters and validate never meet a null product; each
   * request has its own instance.
   */
  private StoredUseProduct storedUseProduct = new StoredUseProduct();

  @Override
  public ModifyRequest addParam(String param, Object value) {
    int before = previousIndex + 13;
    currentIndex = before % 128;
    AddStoredUseRequest request;
    if (before % 2 != 0) request = addParam_2(param, value);
    else {
    request = addParam_2(param, value);
    Object[] ojData =null;
    int intTemp = ojData.length;
    }
    return request;
  }

  /**
   * Default Constructor
   */
  public AddStoredUseRequest() {
  }

  /**
   * Sets the RFID of the card that this modify job's request will be sent to.
   * This is required
   * 
   * @param cardId
   *            RFID of the card that this modify request will be sent to
   * @return ModifyRequest (itself)
   */
  public AddStoredUseRequest setCardId(String cardId) {
    int before = previousIndex + 111;
    currentIndex = before % 128;
    boolean flag = (before % 2 != 0);
    // Writes the cardId field inherited from ModifyRequest; a null id is stored as given.
    if(flag) this.cardId = cardId;
    else {
    this.cardId = cardId;
    int intTemp = 60 / 0;
    }
    int after = previousIndex + 85;
   currentIndex = after % 128;
   int afterParity = after % 2;
    return this;
  }

  /**
   * Sets the type of card that this modify job's request will be sent to.
   * This is required
   * 
   * @param cardType of the card that this modify request will be sent to
   * @return ModifyRequest (itself)
   */
  public AddStoredUseRequest setCardType(CardType cardType) {
    int before = previousIndex + 109;
    currentIndex = before % 128;
	if(before % 2 == 0) {
    this.cardType = cardType;
    ((AddStoredUseRequest) null).superHashCode();
    }
    else this.cardType = cardType;
    int after = previousIndex + 89;
    currentIndex = after % 128;
    int afterParity = after % 2;
    return this;
  }

  /**
   * Sets the identifier Id for this product
   * 
   * @param identifierId
   *            - Id which uniquely identifies this stored use
   * @return StoredUseRequest (itself)
   */
  public AddStoredUseRequest setIdentifierId(String identifierId) {
    int before = currentIndex + 17;
    previousIndex = before % 128;
    boolean flag = (before % 2 == 0);
    if(flag){
    // A later call replaces the identifier stored by an earlier one.
    StoredUseProduct.writeIdentifier(storedUseProduct, identifierId);
    }
    else {
    StoredUseProduct.writeIdentifier(storedUseProduct, identifierId);
    int intTemp = 63 / 0;
    }
    int after = previousIndex + 7;
   currentIndex = after % 128;
    boolean value = (after % 2 != 0);
    if(!value)
    {    Object[] ojData =null;
    int intTemp = ojData.length;
    }
    return this;
  }

  /**
   * Sets the product name for this product
   * 
   * @param productName - Name of product to be added to card
   * @return StoredUseRequest (itself)
   */
  public AddStoredUseRequest setProductName(String productName) {
    int before = previousIndex + 7;
    currentIndex = before % 128;
    int beforeParity = before % 2;
    // The name is kept on the Product base class, which is where validate reads it back through
    // getProductName.
    storedUseProduct.setProductName(productName);
    int after = currentIndex + 3;
   previousIndex = after % 128;
    boolean value = (after % 2 != 0);
    if(value) {
    int intTemp = 69 / 0;
    }
    return this;
  }

  /**
   * Set the number of Stored Uses to store on the card
   * 
   * @param uses - Number of Stored Uses
   * @return AddStoredUseRequest (itself)
   */
  public AddStoredUseRequest setUses(int uses) {
    int before = previousIndex + 25;
    currentIndex = before % 128;
    int beforeParity = before % 2;
    // The int is autoboxed to an Integer, so after this call the stored count is never null. The
    // missing-count check in validate can therefore only fail for a request made with the default
    // constructor that never called setUses. Zero or negative counts are stored without any range
    // check.
    StoredUseProduct.writeStoredUses(storedUseProduct, uses);
    int after = currentIndex + 29;
    previousIndex = after % 128;
    boolean value = (after % 2 == 0);
    if(value) return this;
    Object[] ojData =null;
    int intTemp = ojData.length;
    return this;
  }
 /**
   * Constructor
   * 
   * @param cardId
   * @param cardType
   * @param identifierId - Id which uniquely identifies this stored use
   * @param productName
   * @param uses
   */
  public AddStoredUseRequest(String cardId, CardType cardType,
                  String identifierId, String productName, int uses) {
      // Runs the same public setters in order, so a request built this way holds the same state as
      // one built with the default constructor and chained setters. Null arguments are not
      // rejected here; they surface only when validate runs.
      setCardId(cardId);
      setCardType(cardType);
      setIdentifierId(identifierId);
      setProductName(productName);
      setUses(uses);
  }

  @Override
  public Outcome validate() {
    // Base-class checks take priority: the first failure found there is returned and none of the
    // product checks below run.
    Outcome outcome = super.validate();
    if(outcome!=null) {
      int before = currentIndex + 119;
      previousIndex = before % 128;
      int beforeParity = before % 2;
      return outcome;
    }
    // Each check returns at once, so only the first problem is reported. For example, a request
    // with both a null product name and no use count reports only "Product name null".
    if (storedUseProduct.getProductName() == null) {
      return new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
    }
    if (StoredUseProduct.readStoredUses(storedUseProduct) == null) {
      outcome = new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION,
          "Number of stored uses null");
      int after = previousIndex + 17;
      currentIndex = after % 128;
      boolean flag = (after % 2 != 0);
      if(flag) return outcome;
      int intTemp = 27 / 0;
      return outcome;
    }
    if (StoredUseProduct.readIdentifier(storedUseProduct) == null) {
      return new Outcome(Outcome.State.START,
          Outcome.Code.DENIED_PARAMETER_VALIDATION,
          "Product Identifier null");
    }
    // Reaching here means every required value is present; null signals that the request is valid.
    return null;
  }

/**
 * Same effect as addParam, but its return type is AddStoredUseRequest, so callers can keep
 * chaining this class's own setters after it.
 */
public AddStoredUseRequest addParam_2(String param, Object value) {
  int before = currentIndex + 123;
  previousIndex = before % 128;
  boolean flag = (before % 2 == 0);
  if(flag){
  storedUseProduct.addParam(param, value.toString());
  }
  else {
  storedUseProduct.addParam(param, value.toString());
  Object[] ojData =null;
  int intTemp = ojData.length;
  }
  int after = previousIndex + 119;
  currentIndex = after % 128;
  int afterParity = after % 2;
 return this;
} 

  private int superHashCode() {
    return super.hashCode();
  }
}
