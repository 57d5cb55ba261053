/*
 * Registers one native module, CyberSourceModule, built from the given React context, and no view
 * managers, so JS reaches this package only through module calls.
 */
package com.sybevik.cyberSource

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CyberSourcePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(CyberSourceModule(reactContext))
        return modules
    }

    /**
     * An empty list means this package adds no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf()
    }
}
