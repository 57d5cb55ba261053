/*
 * Stand-in for the vendor's 3-D Secure SDK entry point (Cardinal), which cannot be had here. init
 * takes the consumer session id from the "ReferenceId" claim of the JWT it is given; cca_continue
 * takes the challenge's outcome and server JWT from the payload the 3-D Secure server sent (base64
 * JSON with transactionId, actionCode and jwt). No challenge screen is shown.
 */
package com.solretix.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.solretix.cardinalmobilesdk.models.CardinalActionCode;
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.solretix.cardinalmobilesdk.models.ValidateResponse;
import com.solretix.cardinalmobilesdk.services.CardinalInitService;
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Cardinal {
    private static final Cardinal INSTANCE = new Cardinal();
    private CardinalConfigurationParameters parameters;

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
        this.parameters = parameters;
    }

    public void init(String jwt, CardinalInitService service) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.", -1);
        String consumerSessionId = null;
        try {
            if (parameters != null && parts.length == 3) {
                consumerSessionId = decode(parts[1]).optString("ReferenceId", null);
            }
        } catch (JSONException | IllegalArgumentException e) {
            consumerSessionId = null;
        }
        if (consumerSessionId == null) {
            service.onValidated(new ValidateResponse(CardinalActionCode.ERROR), null);
        } else {
            service.onSetupCompleted(consumerSessionId);
        }
    }

    public void cca_continue(String transactionId, String payload, Activity activity,
                             CardinalValidateReceiver receiver) {
        CardinalActionCode actionCode = CardinalActionCode.ERROR;
        String serverJwt = null;
        try {
            JSONObject challenge = decode(payload);
            if (transactionId.equals(challenge.getString("transactionId"))) {
                actionCode = CardinalActionCode.valueOf(challenge.getString("actionCode"));
                serverJwt = challenge.optString("jwt", null);
            }
        } catch (JSONException | IllegalArgumentException e) {
            actionCode = CardinalActionCode.ERROR;
        }
        receiver.onValidated(activity, new ValidateResponse(actionCode), serverJwt);
    }

    private static JSONObject decode(String base64) throws JSONException {
        return new JSONObject(new String(Base64.decode(base64, Base64.URL_SAFE), java.nio.charset.StandardCharsets.UTF_8));
    }
}
