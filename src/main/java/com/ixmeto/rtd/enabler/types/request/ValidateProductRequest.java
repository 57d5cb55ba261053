package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines request fields required by server for New Products
 *
 */
class ValidateProductRequest extends ModifyRequest {
	private static final long serialVersionUID = 1L;

	private String productName;


	/**
	 * Unlike Product, this list keeps duplicates: adding the same name twice sends two entries.
	 */
	private List<Param> params = new ArrayList<Param>();

	public ValidateProductRequest() {
		super();
	}

	/**
	 * Set the cardId for the request to target
	 * @param cardId
	 * @return this request
	 */
	public ValidateProductRequest setCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

	/**
	 * Set the cardType for the request to target
	 * @param cardType
	 * @return this request
	 */
	public ValidateProductRequest setCardType(CardType cardType) {
		this.cardType = cardType;
		return this;
	}

	/**
	 * Set the product necessary for this request
	 * @param productName
	 * @return this request
	 */
	public ValidateProductRequest setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	@Override
	public Outcome validate() {
		// Card type and card ID are checked before the product name.
		final Outcome outcome = super.validate();
		if (outcome != null){
			return outcome;
		}
		if (productName == null){
			return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
		}
		return null;
  }

	/**
	 * Add values to the request which will go into the Product fields
	 * @param name
	 * @param value
	 * @return this request
	 */
	public ValidateProductRequest addParamValue(final String name, final Object value) {
		// A null value throws NullPointerException from toString(); a null name or angle brackets
		// are rejected by Param.
		params.add(new Param(name, value.toString()));
		return this;
	}
	
	/**
	 * Helper method to directly create a Request with all of the details 
	 * @param cardId
	 * @param cardType
	 * @param product
	 */
	public ValidateProductRequest(final String cardId, final CardType cardType, final String product){
		this.cardId = cardId;
		this.cardType = cardType;
		this.productName = product;
	}

    /* (non-Javadoc)
     * @see com.ixmeto.rtd.enabler.types.request.ModifyRequest#addParam(java.lang.String, java.lang.Object)
     */
    @Override
    public ModifyRequest addParam(String name, Object value)
    {
        // Returns this same request, so chained calls keep adding to it.
        return addParamValue(name, value);
    }
}
