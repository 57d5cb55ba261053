package com.ixmeto.rtd.enabler.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Miscellaneous helpers.
 */
public class OtherUtils {

    private OtherUtils() {
    }

    /**
     * @return the stack trace of the throwable as printed by printStackTrace
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
