/*
 * Registers the date-time picker with React Native only as a view manager, with no native modules,
 * so JS uses it as a component rather than through module calls.
 */
package com.sybevik.datetime

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays
import java.util.Collections

class DateTimePickerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return Collections.emptyList<NativeModule>()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*,*>> {
        // Arrays.asList gives a fixed-size list, so adding to it throws despite the MutableList
        // type.
        return Arrays.asList<ViewManager<*,*>>(
                DateTimePickerViewManager()
        )
    }
}
