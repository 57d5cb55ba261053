/*
 * Exposes CYFMonitor's sensor data to JavaScript as the native module "AkamaiBot". getSensorData
 * passes the data to the success callback, or the exception's message to the error callback.
 */
package com.sybevik.akamaiBot

import com.akamai.botman.CYFMonitor
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AkamaiBot(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    internal var TAG = "AkamaiBot"

    override fun getName(): String {
        return "AkamaiBot"
    }

    @ReactMethod
    fun getSensorData(successCallback: Callback, errorCallback: Callback) {
        // Exactly one callback runs per call; ex.message may be null and is passed on as is.
        try {
            val sensorData = CYFMonitor.getSensorData()
            successCallback.invoke(sensorData)
        } catch (ex: Exception) {
            errorCallback.invoke(ex.message)
        }
    }
}
