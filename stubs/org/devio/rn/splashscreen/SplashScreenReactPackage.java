/*
 * Stand-in for the React Native package react-native-splash-screen (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package org.devio.rn.splashscreen;

import com.facebook.react.shell.MainReactPackage;

public class SplashScreenReactPackage extends MainReactPackage {
}
