/*
 * Stand-in for the React Native community package geolocation (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.reactnativecommunity.geolocation;

import com.facebook.react.shell.MainReactPackage;

public class GeolocationPackage extends MainReactPackage {
}
