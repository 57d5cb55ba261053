/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.exception;

public class SDKAlreadyInitializedException extends RuntimeException {
    public SDKAlreadyInitializedException(String message) {
        super(message);
    }
}
