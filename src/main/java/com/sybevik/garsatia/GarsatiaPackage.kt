/*
 * Provides React Native with this package's native modules, which here is one GarsatiaModule bound
 * to the supplied context.
 */
package com.sybevik.garsatia

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers GarsatiaModule for JavaScript; it supplies no view managers.
 */
class GarsatiaPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        // Each call builds a new module instance tied to the context passed in, so no instance is
        // shared across contexts.
        modules.add(GarsatiaModule(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
