/*
 * Stand-in for Firebase Analytics: each logged event is written with its parameters to the Android
 * log under the tag "FirebaseAnalytics", where a run can read it; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String ITEMS = "items";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + render(params));
    }

    /** The parameters in key order, bundles in lists and bundles written out. */
    private static Object render(Object value) {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            Map<String, Object> values = new TreeMap<>();
            for (String key : bundle.keySet()) {
                values.put(key, render(bundle.get(key)));
            }
            return values;
        }
        if (value instanceof List) {
            List<Object> values = new ArrayList<>();
            for (Object item : (List<?>) value) {
                values.add(render(item));
            }
            return values;
        }
        return value;
    }
}
