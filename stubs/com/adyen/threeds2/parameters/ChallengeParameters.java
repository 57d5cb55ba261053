/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.parameters;

/** What the 3-D Secure server sent for a challenge: the ACS's transaction and signed content. */
public class ChallengeParameters {
    private String threeDSServerTransactionID;
    private String acsTransactionID;
    private String acsRefNumber;
    private String acsSignedContent;

    public void set3DSServerTransactionID(String id) {
        threeDSServerTransactionID = id;
    }

    public String get3DSServerTransactionID() {
        return threeDSServerTransactionID;
    }

    public void setAcsTransactionID(String id) {
        acsTransactionID = id;
    }

    public String getAcsTransactionID() {
        return acsTransactionID;
    }

    public void setAcsRefNumber(String number) {
        acsRefNumber = number;
    }

    public String getAcsRefNumber() {
        return acsRefNumber;
    }

    public void setAcsSignedContent(String content) {
        acsSignedContent = content;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }
}
