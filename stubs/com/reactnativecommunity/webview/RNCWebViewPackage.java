/*
 * Stand-in for the React Native community package react-native-webview (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.reactnativecommunity.webview;

import com.facebook.react.shell.MainReactPackage;

public class RNCWebViewPackage extends MainReactPackage {
}
