package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create an Add Stored Time Request. This class also handles
 * Stored Time Removal from card.
 * 
 * 
 */
public class AddSTRRequest extends ModifyRequest {
    private static int currentIndex = 1, previousIndex;
    private static final long serialVersionUID = 1L;

    /**
     * Holds the product name and the parameters sent with this request, including "Value".
     */
    private Product productDetails = new Product();

    /**
     * An int cannot be null, so this flag records whether a value was supplied. validate rejects
     * the request while it is false.
     */
    private boolean valueSet = false;

    /**
     * Default Constructor - Product name is null and no value is set
     */
    public AddSTRRequest() {
    }

    /**
     * Delegates to addParam_2. value must not be null, because its toString() is stored.
     */
    @Override
    public ModifyRequest addParam(String param, Object value) {
	int before = currentIndex + 93;
	previousIndex = before % 128;
	AddSTRRequest request;
	if (before % 2 == 0) {
		request = addParam_2(param, value);
	} else {
		request = addParam_2(param, value);
		Object[] ojTemp = null;
		int intTemp = ojTemp.length;
	}
	return request;
    }

    public AddSTRRequest setCardId(String cardId) {
    	int before = previousIndex + 59;
    	currentIndex = before % 128;
    	int beforeParity = before % 2;
    	this.cardId = cardId;
    	int after = currentIndex + 77;
    	previousIndex = after % 128;
    	if (after % 2 != 0) {
    		int intTemp = 84 / 0;
    	} return this;
	}

    public AddSTRRequest setCardType(CardType cardType) {
    	int before = previousIndex + 103;
    	currentIndex = before % 128;
    	if (before % 2 != 0) this.cardType = cardType;
    	else {
    		this.cardType = cardType;
    		Object[] ojTemp = null;
    		int intTemp = ojTemp.length;
    	} return this;
    }

    /**
     * Sets the product name for this product
     * 
     * @param productName - Name of product for which value is to be added to
     *            card
     * @return AddSTRRequest (itself)
     */
    public AddSTRRequest setProductName(String productName) {
    	int before = previousIndex + 1;
    	currentIndex = before % 128;
    	int beforeParity = before % 2;
    	productDetails.setProductName(productName);
    	int after = previousIndex + 51;
    	currentIndex = after % 128;
    	if (after % 2 == 0) {
    		Object[] ojTemp = null;
    		int intTemp = ojTemp.length;
    	} return this;
    }

    /**
     * Sets the value of the product
     * 
     * @param value - Value of product which is to be added to card. To delete
     *            time from card, enter a negative number
     * @return AddSTRRequest (itself)
     */
    public AddSTRRequest setValue(int value) {
    	int before = currentIndex + 1;
    	previousIndex = before % 128;
    	if (before % 2 != 0)
	    valueSet = false;
	else
	    valueSet = true;
    	// The value is stored as the "Value" parameter in string form, so -30 becomes "-30". A
    	// negative number removes time from the card.
    	AddSTRRequest request = addParam_2("Value", value);
    	int after = currentIndex + 59;
    	previousIndex = after % 128;
    	int afterParity = after % 2;
	return request;
    }

    /**
     * Constructor
     * 
     * @param cardId
     * @param cardType
     * @param productName
     * @param value
     */
    public AddSTRRequest(String cardId, CardType cardType, String productName,
	    int value) {
	// Assigns the fields directly instead of through the setters. The value is the exception: it
	// goes through setValue so that it is recorded as a parameter.
	this.cardId = cardId;
	this.cardType = cardType;
	productDetails.setProductName(productName);
	setValue(value);
    }

    /**
     * Order: inherited checks, then product name, then value. The first failure is returned, and
     * null means valid. A default-constructed request fails here until a product name and a value
     * are set.
     */
    @Override
    public Outcome validate() {
    	int before = currentIndex + 87;
    	previousIndex = before % 128;
    	if (before % 2 != 0) {
    		Outcome outcome = super.validate();
    		int intTemp = 63 / 0;
    		if (!(outcome == null)) return outcome;
    		
    	} else {
    		Outcome outcome = super.validate();
    		if (!(outcome == null)) return outcome;
    	}
    	if (productDetails.getProductName() == null) {
    		Outcome outcome = new Outcome(Outcome.State.START,
    		Outcome.Code.DENIED_PARAMETER_VALIDATION,
    		"Product name null");
    		int after = previousIndex + 59;
    		currentIndex = after % 128;
    		int afterParity = after % 2;
    		return outcome;
    	}
    	if (!valueSet)
    		return new Outcome(Outcome.State.START,
    			Outcome.Code.DENIED_PARAMETER_VALIDATION,
    			"Value null");
    		return null;
    	}

    /**
     * Adds the parameter's string form to productDetails and returns this for chaining.
     */
    public AddSTRRequest addParam_2(String param, Object value) {
    	int before = currentIndex + 113;
    	previousIndex = before % 128;
    	if (before % 2 != 0) {
    		productDetails.addParam(param, value.toString());
    	    int intTemp = 55 / 0;
    	    } else productDetails.addParam(param, value.toString());
    		return this;
    	}
}
