/*
 * Exposes a fingerprinting SDK to React Native JavaScript through one init method. That method
 * builds the SDK from a key, copies the device id into the temporary customer id, starts
 * fingerprint tracking, and returns the id. Tracking results only reach the log.
 */
package com.sybevik.garsatia

import android.util.Log
import com.sybevik.MainApplication
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.garsatia.sdk.GarsatiaCallback
import com.garsatia.sdk.GarsatiaError
import com.garsatia.sdk.GarsatiaRequestCallback
import com.garsatia.sdk.GarsatiaSDK

class GarsatiaModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext ) {
    private var garsatiaSDK: GarsatiaSDK? = null
    /**
     * JavaScript reaches this module by this name, because getName returns it, so changing it
     * changes the JavaScript-side name.
     */
    internal var TAG = "GarsatiaCore"

    override fun getName(): String {
        return TAG
    }

    @ReactMethod
    fun init(key: String, callback: Callback) {
        var app = MainApplication.applicationContext()
        GarsatiaSDK.createInstance(app, key, object: GarsatiaCallback<GarsatiaSDK>() {
            override fun failure(err: GarsatiaError) {
                Log.e("Garsatia Setup Error", err.message)
                callback.invoke(null)
            }

            override fun success(sdk: GarsatiaSDK) {
                val deviceId: String = sdk.deviceId
                // This is set before trackFingerprint is called, so tracking runs with the device
                // id as the temporary customer id.
                sdk.tempCustomerId = deviceId
                sdk.trackFingerprint(object : GarsatiaRequestCallback() {
                    override fun failure(error: GarsatiaError) {
                        Log.e("Garsatia Request Error", error.message)
                    }

                    override fun success() {
                        Log.e("Garsatia Request Success", "trackFingerprint")
                    }
                })
                // Runs as soon as fingerprinting starts, without waiting for its result. Setup
                // failure logs and calls back with null instead of a device id.
                callback.invoke(deviceId)
            }
        })
    }

    /**
     * Returning true lets this module replace a native module already registered under the same
     * name.
     */
    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
