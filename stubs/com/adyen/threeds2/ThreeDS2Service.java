/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.exception.SDKAlreadyInitializedException;
import com.adyen.threeds2.exception.SDKNotInitializedException;
import com.adyen.threeds2.exception.SDKRuntimeException;
import com.adyen.threeds2.parameters.ConfigParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

/**
 * The SDK's one service: initialised for a directory server (whose public key, base64 X.509 RSA,
 * must parse), it makes transactions carrying the device's data and a fresh ephemeral EC key.
 */
public final class ThreeDS2Service {
    public static final ThreeDS2Service INSTANCE = new ThreeDS2Service();

    private static final String SDK_REFERENCE_NUMBER = "3DS_STAND_IN_SDK_01";

    private ConfigParameters configParameters;
    private UiCustomization uiCustomization;
    private String sdkAppID;

    private ThreeDS2Service() {
    }

    public synchronized void initialize(Context context, ConfigParameters configParameters, String locale,
            UiCustomization uiCustomization) {
        if (context == null || configParameters == null || configParameters.getDirectoryServerId() == null) {
            throw new InvalidInputException("Context and directory server are required.");
        }
        if (this.configParameters != null) {
            throw new SDKAlreadyInitializedException("The SDK is already initialised.");
        }
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.getDecoder().decode(configParameters.getDirectoryServerPublicKey())));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new InvalidInputException("Invalid directory server public key.");
        }
        SharedPreferences preferences = context.getSharedPreferences("threeds2", Context.MODE_PRIVATE);
        sdkAppID = preferences.getString("sdkAppID", null);
        if (sdkAppID == null) {
            sdkAppID = UUID.randomUUID().toString();
            preferences.edit().putString("sdkAppID", sdkAppID).apply();
        }
        this.configParameters = configParameters;
        this.uiCustomization = uiCustomization == null ? new UiCustomization() : uiCustomization;
    }

    /**
     * Both arguments are ignored here: device data always names the server given to initialize,
     * and the CReq always says 2.1.0. The real SDK builds the transaction for the server and
     * protocol version passed in.
     */
    public synchronized Transaction createTransaction(String directoryServerID, String messageVersion) {
        if (configParameters == null) {
            throw new SDKNotInitializedException("The SDK is not initialised.");
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            ECPublicKey key = (ECPublicKey) generator.generateKeyPair().getPublic();
            String ephemeralKey = new JSONObject().put("kty", "EC").put("crv", "P-256")
                    .put("x", coordinate(key.getW().getAffineX()))
                    .put("y", coordinate(key.getW().getAffineY())).toString();
            // Device data is plain JSON in base64 here, whereas the real SDK encrypts it to the
            // directory server's public key, which this code only parses.
            String deviceData = new JSONObject().put("platform", "Android").put("model", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("directoryServerId", configParameters.getDirectoryServerId()).toString();
            return new Transaction(new AuthenticationRequestParameters(UUID.randomUUID().toString(),
                    Base64.getEncoder().encodeToString(deviceData.getBytes(StandardCharsets.UTF_8)),
                    ephemeralKey, sdkAppID, SDK_REFERENCE_NUMBER), uiCustomization);
        } catch (GeneralSecurityException | JSONException e) {
            throw new SDKRuntimeException(e.toString());
        }
    }

    public synchronized void cleanup(Context context) {
        if (configParameters == null) {
            throw new SDKNotInitializedException("The SDK is not initialised.");
        }
        configParameters = null;
        uiCustomization = null;
    }

    private static String coordinate(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] fixed = new byte[32];
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, fixed, 32 - length, length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(fixed);
    }
}
