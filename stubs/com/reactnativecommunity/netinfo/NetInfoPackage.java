/*
 * Stand-in for the React Native community package netinfo (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.reactnativecommunity.netinfo;

import com.facebook.react.shell.MainReactPackage;

public class NetInfoPackage extends MainReactPackage {
}
