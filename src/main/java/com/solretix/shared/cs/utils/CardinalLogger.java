/*
 * Process-wide logger writing each error to the Android error log as its code, a colon, then its
 * message.
 */
package com.solretix.shared.cs.utils;

import android.util.Log;

import com.solretix.emvco.utils.EMVCoError;

/**
 * Writes errors to the Android log under the caller's tag.
 */
public class CardinalLogger {

    /**
     * Created once when the class loads; getInstance always returns it.
     */
    private static final CardinalLogger INSTANCE = new CardinalLogger();

    public static CardinalLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String tag, EMVCoError error) {
        Log.e(tag, error.getCode() + ": " + error.getMessage());
    }
}
