/*
 * Registers a React Native view manager named ZxingViewManager whose views are plain, empty
 * Android Views.
 */
package com.sybevik.barcode

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ZxingViewManager : SimpleViewManager<View>() {

    override fun getName(): String {
        return "ZxingViewManager"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        return View(reactContext)
    }
}
