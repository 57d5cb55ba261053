/*
 * Carries only a request id and its outcome through plain getters. It has none of the
 * string-to-type conversion done by BaseResponse.
 */
package com.ixmeto.rtd.enabler.types.response;

import java.io.Serializable;

public class StatusResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String requestId;
	private ResponseMessage.RequestOutcome outcome;

	public ResponseMessage.RequestOutcome getOutcome() {
		return outcome;
	}

	public String getRequestId() {
		return requestId;
	}

}
