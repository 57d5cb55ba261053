/*
 * Stand-in for the React Native community package react-native-device-info (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
