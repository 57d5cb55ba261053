/*
 * Stand-in for React Native (the JavaScript runtime is a host that cannot run on a JVM).
 * Only the members this app uses.
 */
package com.facebook.react.bridge;

/** A value of any JavaScript type, read through the as... method of its type. */
public interface Dynamic {
    boolean isNull();

    String asString();

    double asDouble();
}
