/*
 * Stand-in for Firebase Remote Config: the values set in the Firebase console stand in CONSOLE,
 * which a run fills; fetch takes them from there and activateFetched makes them current.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    /** The values published in the console. */
    public static final Map<String, String> CONSOLE = new ConcurrentHashMap<>();

    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // The cache expiration is ignored, so every call copies the console values, while Remote
        // Config may serve a cached fetch younger than that expiration.
        fetched = new HashMap<>(CONSOLE);
        return new Task<>(null, null);
    }

    /** False when there was nothing fetched to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** "" for a key with no value. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
