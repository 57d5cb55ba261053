/*
 * Sends events to JavaScript through React Native's device event emitter; sync responses are first
 * turned into a JSON string with Gson.
 */
package com.sybevik.smartcard

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson

class EventEmitter(private val reactContext: ReactContext) {
  fun sendEvent(eventName: String, params: String) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }

  fun sendEvent(eventName: String, products: SmartCardSyncResponse) {
    // A new Gson is built for each event.
    val gson = Gson()
    // only reports the setting; null fields stay omitted
    gson.serializeNulls()
    val jsonString = gson.toJson(products)
    sendEvent(eventName, jsonString)
  }
}
