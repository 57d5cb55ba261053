/*
 * Stand-in for the React Native package react-native-gesture-handler (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.shell.MainReactPackage;

public class RNGestureHandlerPackage extends MainReactPackage {
}
