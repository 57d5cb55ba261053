/*
 * Checked exception carrying an Outcome whose state and code prefix the localized message.
 */
package com.ixmeto.rtd.enabler.types;

public class RTDEException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Outcome outcome;

	@Override
	public String getLocalizedMessage() {
		// For message "timeout" this yields "(State=s, Code=c): timeout"; the outcome-only
		// constructor leaves the tail as null.
		return "(State=" + outcome.getState() + ", Code=" + outcome.getCode() + "): " + super.getLocalizedMessage();
	}

	public Outcome getOutcome() {
		return outcome;
	}

	public RTDEException(Outcome outcome) {
		super();
		this.outcome = outcome;
	}

	public RTDEException(Outcome outcome, String message) {

		super(message);
		this.outcome = outcome;
	}

	public RTDEException(Outcome outcome, Throwable cause) {

		super(cause);
		this.outcome = outcome;
	}

	public RTDEException(Outcome outcome, String message, Throwable cause) {

		super(message, cause);
		this.outcome = outcome;
	}

}
