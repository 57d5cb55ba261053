/*
 * Exposes KeychainModule to React Native. Each createNativeModules call builds one new
 * KeychainModule from the given application context, and the package supplies no view managers.
 */
package com.sybevik.keychain

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class KeychainPackage : ReactPackage {

    override fun createViewManagers(
      reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> = emptyList()

    override fun createNativeModules(
      reactContext: ReactApplicationContext
    ): List<NativeModule> = arrayListOf<NativeModule>(KeychainModule(reactContext))

}
