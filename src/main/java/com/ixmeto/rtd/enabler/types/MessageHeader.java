/*
 * Serializable message header holding a version number and an originator, which stays null when
 * built with the version-only constructor.
 */
package com.ixmeto.rtd.enabler.types;

import java.io.Serializable;

public class MessageHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private int msgVersion;

	private String originator;

	public MessageHeader(int msgVersion) {
		this.msgVersion = msgVersion;

	}

	public int getMsgVersion() {
		return msgVersion;
	}

	public String getOriginator() {
		return originator;
	}

	public MessageHeader(int msgVersion, String originator) {
		this.msgVersion = msgVersion;
		this.originator = originator;
	}

}
