/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.parameters.ChallengeParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One authentication. doChallenge shows the cardholder a challenge screen (a dialog asking for the
 * code the issuer sent) and sends what they enter to the ACS named in the ACS's signed content;
 * the ACS's answer (CRes) is the outcome.
 */
public class Transaction {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final AuthenticationRequestParameters authenticationRequestParameters;
    private final UiCustomization uiCustomization;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean finished;

    Transaction(AuthenticationRequestParameters authenticationRequestParameters, UiCustomization uiCustomization) {
        this.authenticationRequestParameters = authenticationRequestParameters;
        this.uiCustomization = uiCustomization;
    }

    public AuthenticationRequestParameters getAuthenticationRequestParameters() {
        return authenticationRequestParameters;
    }

    /**
     * A plain dialog asking for a numeric code takes the place of the whole challenge, and any
     * timeOutMinutes is accepted, with zero or a negative value firing the timeout at once. The
     * real SDK shows the screens the ACS describes and rejects timeouts under five minutes with
     * InvalidInputException.
     */
    public void doChallenge(Activity activity, ChallengeParameters challengeParameters,
            ChallengeStatusReceiver receiver, int timeOutMinutes) {
        String acsUrl;
        try {
            // Only the payload of the ACS signed content is decoded and its signature is not
            // checked, whereas the real SDK verifies it before using the ACS URL.
            String[] jws = challengeParameters.getAcsSignedContent().split("\\.");
            acsUrl = new JSONObject(new String(Base64.getUrlDecoder().decode(jws[1]), StandardCharsets.UTF_8))
                    .getString("acsURL");
        } catch (JSONException | RuntimeException e) {
            throw new InvalidInputException("Invalid ACS signed content.");
        }
        ToolbarCustomization toolbar = uiCustomization.getToolbarCustomization();
        EditText code = new EditText(activity);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(toolbar != null && toolbar.getHeaderText() != null ? toolbar.getHeaderText() : "Secure checkout")
                .setMessage("Enter the code your bank sent you")
                .setView(code)
                .setCancelable(false)
                .setPositiveButton("Continue", (d, which) -> {
                    String cReq = challengeRequest(challengeParameters, code.getText().toString());
                    new Thread(() -> sendChallengeRequest(acsUrl, cReq, receiver)).start();
                })
                .setNegativeButton(toolbar != null && toolbar.getButtonText() != null ? toolbar.getButtonText() : "Cancel",
                        (d, which) -> finish(receiver::cancelled))
                .show();
        mainHandler.postDelayed(() -> {
            dialog.dismiss();
            finish(receiver::timedout);
        }, timeOutMinutes * 60_000L);
    }

    public void close() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private String challengeRequest(ChallengeParameters challengeParameters, String challengeDataEntry) {
        try {
            return new JSONObject().put("messageType", "CReq").put("messageVersion", "2.1.0")
                    .put("threeDSServerTransID", challengeParameters.get3DSServerTransactionID())
                    .put("acsTransID", challengeParameters.getAcsTransactionID())
                    .put("sdkTransID", authenticationRequestParameters.getSDKTransactionID())
                    .put("challengeDataEntry", challengeDataEntry).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendChallengeRequest(String acsUrl, String cReq, ChallengeStatusReceiver receiver) {
        Request request = new Request.Builder().url(acsUrl).post(RequestBody.create(cReq, JSON)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            JSONObject cRes = response.isSuccessful() ? new JSONObject(body) : null;
            // There is one CReq and one CRes only, so a CRes without transStatus, as one asking
            // for another round would be, is reported as a protocol error; the real SDK goes on to
            // the next challenge screen.
            if (cRes == null || !"CRes".equals(cRes.optString("messageType")) || !cRes.has("transStatus")) {
                String description = "Unexpected ACS answer " + response.code() + ": " + body;
                finish(() -> receiver.protocolError(new ProtocolErrorEvent(
                        authenticationRequestParameters.getSDKTransactionID(), description)));
            } else {
                CompletionEvent event = new CompletionEvent(authenticationRequestParameters.getSDKTransactionID(),
                        cRes.getString("transStatus"));
                finish(() -> receiver.completed(event));
            }
        } catch (IOException | JSONException e) {
            finish(() -> receiver.runtimeError(new RuntimeErrorEvent(e.toString())));
        }
    }

    /** Reports the outcome on the main thread, once. */
    private void finish(Runnable outcome) {
        mainHandler.post(() -> {
            if (!finished) {
                finished = true;
                mainHandler.removeCallbacksAndMessages(null);
                outcome.run();
            }
        });
    }
}
