/*
 * Holds the result of an update request: its request id, its outcome as raw text, and a failure
 * reason, and it turns the outcome text into an UpdateOutcome value when read.
 */
package com.ixmeto.rtd.enabler.types.response;

import java.io.Serializable;

public class UpdateRequestResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String requestId;
	private String outcome;
	private String failureReason;

	public String getFailureReason() {
		return failureReason;
	}

	public ResponseMessage.UpdateOutcome getOutcome() {
		// The stored text must match a constant name exactly, case included, so "success" or a
		// value that is not listed becomes UNKNOWN instead of raising an exception.
		try {
			return ResponseMessage.UpdateOutcome.valueOf(outcome);
		} catch (IllegalArgumentException e) {
			return ResponseMessage.UpdateOutcome.UNKNOWN;
		}
	}

	public String getRequestId() {
		return requestId;
	}
}
