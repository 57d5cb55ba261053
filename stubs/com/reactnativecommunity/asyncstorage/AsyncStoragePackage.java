/*
 * Stand-in for the React Native community package async-storage (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.shell.MainReactPackage;

public class AsyncStoragePackage extends MainReactPackage {
}
