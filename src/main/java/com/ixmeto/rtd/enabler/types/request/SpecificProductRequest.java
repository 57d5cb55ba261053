package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Base class for requests sent to the backend that modify the ID card contents in some fashion 
 * and are tied to a specific product 
 */
public abstract class SpecificProductRequest extends ModifyRequest {
  private static final long serialVersionUID = 1L;
  /**
   * Both ISAM fields are required by validate(); a null in either is denied.
   */
  protected String creatingIsamId; 
  protected String creatingIsamSeqNum;

  protected SpecificProductRequest() {}
  
  /* (non-Javadoc)
   * @see com.ixmeto.rtd.enabler.types.request.ModifyRequest#validate()
   */
  @Override
  public Outcome validate() {
    // Card checks run first, so a request missing both card ID and ISAM ID reports the card ID.
    final Outcome outcome = super.validate();
    if (outcome != null){
      return outcome;
    }
    if (creatingIsamId == null){
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "ISAM ID null");
    }
    if (creatingIsamSeqNum == null){
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "ISAM sequence number null");
    }
    return null;
  }

}
