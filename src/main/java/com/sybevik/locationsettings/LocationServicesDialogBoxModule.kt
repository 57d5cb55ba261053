/*
 * Native module registered with React Native as LocationServicesDialogBoxModule; getName is its
 * only member.
 */
package com.sybevik.locationsettings

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class LocationServicesDialogBoxModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "LocationServicesDialogBoxModule"
    }
}
