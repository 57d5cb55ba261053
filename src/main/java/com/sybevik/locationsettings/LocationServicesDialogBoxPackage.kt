/*
 * Hands React Native the LocationServicesDialogBoxModule as this package's only native module,
 * built on the supplied application context.
 */
package com.sybevik.locationsettings

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class LocationServicesDialogBoxPackage : ReactPackage {
    override fun createNativeModules(reactApplicationContext: ReactApplicationContext): List<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()
        modules.add(LocationServicesDialogBoxModule(reactApplicationContext))
        return modules
    }

    override fun createViewManagers(reactApplicationContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // An empty list means this package adds no native UI components to React Native.
        return emptyList()
    }
}
