/*
 * Builds a deduct stored time request from card id, card type, product name and value. The value
 * is stored as the product's "Value" parameter. validate rejects the request if the name or value
 * was never given.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Use this class to create a Deduct Stored Time Request
 */
public class DeductSTRRequest extends ModifyRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Receives the name and every parameter, including "Value".
     */
    private Product productDetails = new Product();

    /**
     * Needed because an int cannot be null. It marks that setValue ran, even for a value of 0.
     */
    private boolean valueSet = false;

    /**
     * Default Constructor - Product name is null and no value is set
     */
    public DeductSTRRequest() {
    }

    /**
     * Constructor
     *
     * @param cardId
     * @param cardType
     * @param productName
     * @param value - Value to deduct from the product on the card
     */
    public DeductSTRRequest(String cardId, CardType cardType, String productName, int value) {
	this.cardId = cardId;
	this.cardType = cardType;
	productDetails.setProductName(productName);
	// Runs after the field initializers, so productDetails already exists.
	setValue(value);
    }

    @Override
    public ModifyRequest addParam(String param, Object value) {
	// value must not be null, because toString is called on it. An int arrives boxed, so 5 becomes
	// "5".
	productDetails.addParam(param, value.toString());
	return this;
    }

    public DeductSTRRequest setCardId(String cardId) {
	this.cardId = cardId;
	return this;
    }

    public DeductSTRRequest setCardType(CardType cardType) {
	this.cardType = cardType;
	return this;
    }

    public DeductSTRRequest setProductName(String productName) {
	productDetails.setProductName(productName);
	return this;
    }

    /**
     * Sets the value to deduct, stored as the "Value" parameter
     */
    public DeductSTRRequest setValue(int value) {
	valueSet = true;
	addParam("Value", value);
	return this;
    }

    @Override
    public Outcome validate() {
	// A non-null Outcome means failure, and null means valid. The base checks run first.
	Outcome outcome = super.validate();
	if (outcome != null) {
	    return outcome;
	}
	if (productDetails.getProductName() == null) {
	    return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
	}
	if (!valueSet) {
	    return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Value null");
	}
	return null;
    }
}
