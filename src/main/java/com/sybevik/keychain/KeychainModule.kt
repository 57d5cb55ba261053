/*
 * Native module registered with React Native as KeychainModule, declaring no methods of its own.
 */
package com.sybevik.keychain

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class KeychainModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "KeychainModule"
    }
}
