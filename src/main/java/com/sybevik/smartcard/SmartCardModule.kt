/*
 * React Native module that lets JavaScript start and stop card detection on the shared
 * ITSOFramework instance; each start registers a fresh DetectCardCallback that sends events
 * through this context.
 */
package com.sybevik.smartcard

import com.ixmeto.rtd.enabler.IITSOFramework
import com.ixmeto.rtd.enabler.ITSOFramework
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SmartCardModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  internal var reactContext: ReactApplicationContext = reactContext
  internal var TAG = "SmartCardModule"
  private val itsoFramework: IITSOFramework

  init {
    itsoFramework = ITSOFramework.getInstance()
  }

  override fun getName(): String {
    // JavaScript finds the module by this name, so changing TAG renames it.
    return TAG
  }

  @ReactMethod
  fun startDetectingSmartCard() {
    this.itsoFramework.detectCard(DetectCardCallback(EventEmitter(reactContext)), false);
  }

  @ReactMethod
  fun stopDetectingSmartCard() {
    this.itsoFramework.detectCard(null, false);
  }
}
