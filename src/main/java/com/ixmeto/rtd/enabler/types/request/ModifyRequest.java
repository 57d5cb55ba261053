package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Base class for requests sent to the backend that modify the ID card contents in some fashion 
 */
public abstract class ModifyRequest implements Request {
  private static final long serialVersionUID = 1L;
  protected String cardId = null;
  /**
   * Defaults to ITSO, so a subclass that never sets a card type still passes the card type check
   * in validate().
   */
  protected CardType cardType = CardType.ITSO;
  private String requestId;

  protected ModifyRequest() {}

  /**
   * The card ID 
   * @return String
   */
  public String getCardId() {
    return cardId;
  }

  /**
   * The card type 
   * @return CardType
   */
  public CardType getCardType() {
    return cardType;
  }

  /**
   * The request ID 
   * @return String
   */
  public String getRequestId() {
    return requestId;
  }
  
  /**
   * Set the request ID 
   * @param requestId String 
   */
  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  /**
   * Add a request parameter 
   * @param name String 
   * @param value Object 
   * @return ModifyRequest 
   */
  public abstract ModifyRequest addParam(String name, Object value);
  
  /* (non-Javadoc)
   * @see com.ixmeto.rtd.enabler.types.request.Request#validate()
   */
  @Override
  public Outcome validate() {
    // Checks run in order and the first failure is returned; null means the request is valid.
    // Subclasses call this before their own checks.
    if (cardType == null){
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Card type null");
    }
    if (cardId == null){
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Card ID null");
    }
    return null;
  }
}
