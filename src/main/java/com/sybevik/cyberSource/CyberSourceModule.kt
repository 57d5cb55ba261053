/*
 * Native module registered with React Native as CyberSourceModule, declaring no methods of its
 * own.
 */
package com.sybevik.cyberSource

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class CyberSourceModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "CyberSourceModule"
    }
}
