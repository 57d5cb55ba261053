/* Stand-in for the vendor 3-D Secure SDK's validation outcome (see Cardinal). */
package com.solretix.cardinalmobilesdk.models;

public class ValidateResponse {
    private final CardinalActionCode actionCode;

    public ValidateResponse(CardinalActionCode actionCode) {
        this.actionCode = actionCode;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }
}
