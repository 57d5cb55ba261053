/*
 * Stand-in for React Native (the JavaScript runtime is a host that cannot run on a JVM).
 * Only the members this app uses.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : ((JavaOnlyMap) readableMap).values.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                bundle.putString(entry.getKey(), null);
            } else if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                // An Integer is kept as an int here, while React Native's toBundle stores every
                // number as a double.
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof ReadableMap) {
                bundle.putBundle(entry.getKey(), toBundle((ReadableMap) value));
            }
        }
        return bundle;
    }
}
