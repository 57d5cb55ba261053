/*
 * Carries the result of an operation: the stage it reached, a Code and an optional message. It is
 * immutable once built. Request validators use State.START with DENIED_PARAMETER_VALIDATION. Card
 * readers build outcomes with a null state.
 */
package com.ixmeto.rtd.enabler.types;

import java.io.Serializable;

/**
 * Result of an enabler operation: the state it ended in, a code and an optional message.
 */
public class Outcome implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum State {
		START,
		REQUEST,
		DOWNLOAD
	}

	public enum Code {
		SUCCESS,
		DENIED_PARAMETER_VALIDATION,
		ERROR_CM_APDU_SW,
		ERROR_CM_IO,
		ERROR_CM_NOT_PRESENT,
		ERROR_CM_UNSUPPORTED,
		ERROR_RTD_CARD_NOT_SUPPORTED,
		DENIED_BY_SERVER,
		ERROR_SERVER,
		ERROR_NETWORK
	}

	private final State state;
	private final Code code;
	private final String message;

	/**
	 * Leaves message null, which toString prints as "null".
	 */
	public Outcome(State state, Code code) {
		this(state, code, null);
	}

	public Outcome(State state, Code code, String message) {
		this.state = state;
		this.code = code;
		this.message = message;
	}

	public State getState() {
		return state;
	}

	public Code getCode() {
		return code;
	}

	@Override
	public String toString() {
		// This is the only place the message can be read, because there is no getter for it.
		return "Outcome [state=" + state + ", code=" + code + ", message=" + message + "]";
	}
}
