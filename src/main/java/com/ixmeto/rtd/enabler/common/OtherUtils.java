/*
 * Helpers with no better home; the class holds only static methods and cannot be instantiated.
 */
package com.ixmeto.rtd.enabler.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class OtherUtils {

	private OtherUtils() {
	}

	/**
	 * @return the stack trace of the throwable as printed by printStackTrace
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		// Flushes so that the whole trace written through the PrintWriter is in the StringWriter
		// before it is read.
		pw.flush();
		return sw.toString();
	}
}
