/*
 * Pairs a numeric error code with its message text; both are fixed at construction and only read
 * afterwards.
 */
package com.solretix.emvco.utils;

/**
 * An error code with its message.
 */
public class EMVCoError {

    private final int code;
    private final String message;

    public EMVCoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
