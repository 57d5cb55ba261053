package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create a Stored Use Activation Request
 *
 */
public class ActivateStoredUseRequest extends ModifyRequest {
    /**
     * Product holder for the activation. It keeps the identifier next to the product name
     * inherited from Product. Only the enclosing class can create instances, through the private
     * constructor.
     */
    static final class StoredUseActivation extends Product {
      private static int currentIndex = 1, previousIndex;
      private static final long serialVersionUID = 1L;
      /**
       * Null until setIdentifierId is called. validate treats null as a missing identifier.
       */
      private String identifier = null;

      private StoredUseActivation() {
	}

      /**
       * Static accessor that validate uses to read the identifier of the given holder.
       */
      static String readIdentifier(StoredUseActivation activation) {
	int before = previousIndex + 17;
	currentIndex = before % 128;
	String identifier;
	if (before % 2 != 0) identifier = activation.identifier;
	else {
	    identifier = activation.identifier;
	    Object[] ojData = null;
	    int intTemp = ojData.length;
	}
	int after = currentIndex + 53;
	previousIndex = after % 128;
	if (after % 2 != 0) {
	    Object[] ojData = null;
	    int intTemp = ojData.length;
	}
	return identifier;
      }

      /**
       * Stores the identifier as given, null included, and returns that same value.
       */
      static String writeIdentifier(StoredUseActivation activation, String identifier) {
	int before = currentIndex + 13;
	previousIndex = before % 128;
	int beforeParity = before % 2;
	activation.identifier = identifier;
	int after = previousIndex + 81;
	currentIndex = after % 128;
	int afterParity = after % 2;
	return identifier;
      }
    }
    private static int currentIndex = 1, previousIndex;
    private static final long serialVersionUID = 1L;
    
    /**
     * Each request owns one activation holder, created with the request and never replaced.
     */
    private StoredUseActivation storedUseActivation = new StoredUseActivation();
   
    /**
     * Stores the string form of value, so value must not be null. For example, the Integer 5 is
     * stored as "5". Returns this for chaining.
     */
    @Override
    public ModifyRequest addParam(String param, Object value) {
	int before = previousIndex + 121;
	currentIndex = before % 128;
	int beforeParity = before % 2;
	storedUseActivation.addParam(param, value.toString());
	int after = previousIndex + 99;
	currentIndex = after % 128;
	int afterParity = after % 2;
	return this;
    }

    /**
     * Sets the RFID of the card that this modify job's request will be sent to.
     * This is required
     * @param cardId RFID of the card that this modify request will be sent to
     * @return ModifyRequest (itself)
     */
	public ActivateStoredUseRequest setCardId(String cardId) {
    	int before = currentIndex + 5;
    	previousIndex = before % 128;
    	if (before % 2 != 0) {
    		this.cardId = cardId;
    		Object[] ojData = null;
    		int intTemp = ojData.length;
    	} else this.cardId = cardId;
    	int after = previousIndex + 57;
    	currentIndex = after % 128;
    	if (after % 2 == 0) {
    		Object[] ojData = null;
    		int intTemp = ojData.length;
    	}
		return this;
	}

	/**
     * Sets the type of card that this modify job's request will be sent to.
     * This is required
     * @param cardType of the card that this modify request will be sent to
     * @return ModifyRequest (itself)
     */
    public ActivateStoredUseRequest setCardType(CardType cardType) {
      int before = currentIndex + 121;
      previousIndex = before % 128;
      boolean flag = (before % 2 != 0);
      if(flag) { this.cardType = cardType;Object[] ojData =null;int intTemp = ojData.length;}
      else this.cardType = cardType;
		return this;
    }
   
    /**
     * Sets the identifier Id for this product
     * @param identifierId - Id which uniquely identifies this stored use
     * @return StoredUseRequest (itself)
     */
    public ActivateStoredUseRequest setIdentifierId(String identifierId) {
      int before = currentIndex + 49;
      previousIndex = before % 128;
      boolean flag = (before % 2 == 0);
      if(flag) StoredUseActivation.writeIdentifier(storedUseActivation, identifierId);
      else {
      StoredUseActivation.writeIdentifier(storedUseActivation, identifierId);
      int intTemp = 24 / 0;
      }
      return this;
   }
   
    /**
     * Sets the product name for this product
     * @param productName - Name of product that is activated
     * @return StoredUseRequest (itself)
     */
    public ActivateStoredUseRequest setProductName(String productName) {
      int before = currentIndex + 49;
      previousIndex = before % 128;
      int beforeParity = before % 2;
      storedUseActivation.setProductName(productName);
      int after = currentIndex + 11;
      previousIndex = after % 128;
      int afterParity = after % 2;
     return this;
   }

    /**
     * Constructor 
     * 
     * @param cardId
     * @param cardType
     * @param identifierId - Id which uniquely identifies this stored use
     * @param productName
     */
    public ActivateStoredUseRequest(String cardId, CardType cardType, String identifierId, String productName) {
       // The arguments are stored without checks. A null argument is only reported later, by
       // validate.
       setCardId(cardId);
       setCardType(cardType);
       setIdentifierId(identifierId);
       setProductName(productName);
    }
   
    @Override
    public Outcome validate() {
	// Checks run in order: inherited checks, then product name, then identifier. The first failure
	// is returned, and null means the request is valid. A request missing both name and identifier
	// reports only "Product name null".
	Outcome outcome = super.validate();
	if (outcome != null) {
	    int before = previousIndex + 51;
	    currentIndex = before % 128;
	    int beforeParity = before % 2;
	    int after = currentIndex + 3;
	    previousIndex = after % 128;
	    int afterParity = after % 2;
	    return outcome;
	}
	if (storedUseActivation.getProductName() == null) {
	    return new Outcome(Outcome.State.START,
		    Outcome.Code.DENIED_PARAMETER_VALIDATION,
		    "Product name null");
	}
	if (StoredUseActivation.readIdentifier(storedUseActivation) == null) {
	    outcome = new Outcome(Outcome.State.START,
		    Outcome.Code.DENIED_PARAMETER_VALIDATION,
		    "Product Identifier null");
	    int after = currentIndex + 23;
	    previousIndex = after % 128;
	    int afterParity = after % 2;
	    return outcome;
	}
	return null;
    }
}
