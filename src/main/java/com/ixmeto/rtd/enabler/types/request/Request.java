package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.Outcome;

import java.io.Serializable;

/**
 * A request sent to the RTD backend inside a RequestMessage.
 */
public interface Request extends Serializable {

  /**
   * Checks the request before it is sent.
   * @return Outcome of the first failed check, or null if the request is valid
   */
  Outcome validate();
}
