package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create a Load Product Request
 * 
 *
 */
public class LoadProductRequest extends ModifyRequest {
    private static int currentIndex, previousIndex = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Holds the product name and any extra parameters for the load.
     */
    private Product productDetails = new Product();
    
    /**
     * Default Constructor
     */
    public LoadProductRequest() {
    }

    /**
     * Delegates to addParam_2. value must not be null, because its toString() is stored.
     */
    @Override
    public ModifyRequest addParam(String param, Object value) {
	  int before = currentIndex + 53;
	  previousIndex = before % 128;
	  LoadProductRequest request;
	  if (before % 2 != 0) request = addParam_2(param, value);
	  else {
	  request = addParam_2(param, value);
	  int intVal = 61 / 0;
	  }
	  int after = currentIndex + 113;
	  previousIndex = after % 128;
	  if (after % 2 != 0) return request;
	  Object[] ojData = null;
	  int intTemp = ojData.length;
      return request;
    }

    /**
     * Sets the RFID of the card that this modify job's request will be sent to.
     * This is required
     * 
     * @param cardId
     *            RFID of the card that this modify request will be sent to
     * @return ModifyRequest (itself)
     */
    public LoadProductRequest setCardId(String cardId) {
          int before = previousIndex + 37;
          currentIndex = before % 128;
          int beforeParity = before % 2;
          this.cardId = cardId;
          int after = previousIndex + 25;
          currentIndex = after % 128;
         boolean flag = (after % 2 != 0);
          if (flag) ((LoadProductRequest) null).superHashCode();
      return this;
    }

    /**
     * Sets the type of card that this modify job's request will be sent to.
     * This is required
     * 
     * @param cardType
     *            of the card that this modify request will be sent to
     * @return ModifyRequest (itself)
     */
    public LoadProductRequest setCardType(CardType cardType) {
          int before = currentIndex + 45;
          previousIndex = before % 128;
          int beforeParity = before % 2;
        this.cardType = cardType;
          int after = previousIndex + 81;
          currentIndex = after % 128;
          int afterParity = after % 2;
	     return this;
    }

    /**
     * Sets the product name for this product
     * 
     * @param productName - Name of product to be added to card
     * @return LoadProductRequest (itself)
     */
    public LoadProductRequest setProductName(String productName) {
	    int before = previousIndex + 91;
	    currentIndex = before % 128;
	    int beforeParity = before % 2;
	    productDetails.setProductName(productName);
	    int after = currentIndex + 87;
	    previousIndex = after % 128;
	    int afterParity = after % 2;
		    return this;
    }

    /**
     * Constructor
     * 
     * @param cardId
     * @param cardType
     * @param productName
     */
    public LoadProductRequest(String cardId, CardType cardType,
	    String productName) {
	      // Assigns the fields directly instead of through the setters. No argument is checked
	      // here.
	      this.cardId = cardId;
	      this.cardType = cardType;
	      productDetails.setProductName(productName);
    }

    @Override
    public Outcome validate() {
	  // Inherited checks come first, and any failure they report is returned unchanged. When they
	  // pass, the product name is the only further requirement, and null means valid.
	  Outcome outcome = super.validate();
	  if (outcome == null) {
	  if (productDetails.getProductName() == null)
	     return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
	  return null;
	  }
	  int before = currentIndex + 51;
	  previousIndex = before % 128;
	  int beforeParity = before % 2;
	  int after = previousIndex + 105;
	  currentIndex = after % 128;
	 boolean flag = (after % 2 == 0);
	  if (flag) return outcome;
	  Object[] ojData = null;
	  int intTemp = ojData.length;
  return outcome;
 }
    
    /**
     * Stores the parameter's string form in productDetails, so true becomes "true", and returns
     * this.
     */
    public LoadProductRequest addParam_2(String param, Object value) {
    	int before = currentIndex + 81;
        previousIndex = before % 128;
       boolean flag = (before % 2 != 0);
        if(flag) productDetails.addParam(param, value.toString());
        else {
        productDetails.addParam(param, value.toString()); 
        ((LoadProductRequest) null).superHashCode();
        }
        int after = currentIndex + 25;
        previousIndex = after % 128;
        if (after % 2 == 0) {
         int intVal = 15 / 0;
       }
      return this;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
