/*
 * React Native package that registers nothing: it returns an empty list of view managers and an
 * empty list of native modules, whatever context it is given.
 */
package com.sybevik.firebase

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class FirebaseCrashlyticsPackage : ReactPackage {

    override fun createViewManagers(
      reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> = emptyList()

    override fun createNativeModules(
      reactContext: ReactApplicationContext
    ): List<NativeModule> = emptyList()

}
