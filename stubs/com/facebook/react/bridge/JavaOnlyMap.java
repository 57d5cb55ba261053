/*
 * Stand-in for React Native (the JavaScript runtime is a host that cannot run on a JVM).
 * Only the members this app uses.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map of the values the JavaScript side passes, held on the JVM. */
public class JavaOnlyMap implements WritableMap {
    /**
     * Insertion-ordered, so toString lists keys in the order they were put, unlike React Native's
     * JavaOnlyMap, which keeps them in a HashMap with no fixed order.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        final Object value = values.get(name);
        return new Dynamic() {
            @Override
            public boolean isNull() {
                return value == null;
            }

            @Override
            public String asString() {
                return (String) value;
            }

            @Override
            public double asDouble() {
                return ((Number) value).doubleValue();
            }
        };
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
