/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2;

/** The ACS could not be reached or the challenge could not run. */
public class RuntimeErrorEvent {
    private final String errorMessage;

    public RuntimeErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
