/*
 * Registers the ThreeDSecure native module with React Native, creating a new instance for each
 * context it is given and providing no view managers.
 */
package com.sybevik.threedsecure

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ThreeDSecurePackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()

    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val list = ArrayList<NativeModule>()
        list.add(ThreeDSecure(reactContext))
        return list
    }
}
