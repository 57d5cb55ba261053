/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2;

public class CompletionEvent {
    private final String sdkTransactionID;
    private final String transactionStatus;

    public CompletionEvent(String sdkTransactionID, String transactionStatus) {
        this.sdkTransactionID = sdkTransactionID;
        this.transactionStatus = transactionStatus;
    }

    public String getSDKTransactionID() {
        return sdkTransactionID;
    }

    /** The ACS's transStatus: Y authenticated, N not. */
    public String getTransactionStatus() {
        return transactionStatus;
    }
}
