/*
 * Stand-in for SoLoader (React Native's native-library loader): on the JVM there are no native
 * libraries of React Native to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }
}
