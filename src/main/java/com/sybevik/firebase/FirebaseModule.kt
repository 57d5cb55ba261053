/*
 * Bridges Firebase Remote Config and Analytics to JavaScript. getRemoteConfigs stores the config
 * instance in firebaseRemoteConfig and starts a fetch. FetchCompleteListener then reads that field
 * and answers the callback. trackPurchase reshapes a map into a one-item purchase event in GBP.
 */
package com.sybevik.firebase

import android.os.Bundle
import android.os.Parcelable
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Assigned only in getRemoteConfigs, and FetchCompleteListener reads it, so accessing it before
   * that call throws.
   */
  internal lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
  /**
   * getName returns this value, so it is the name JavaScript uses for the module.
   */
  internal var TAG: String = "FirebaseAnalyticsModule"

  /**
   * Returning true lets this module replace one already registered under the same name.
   */
  override fun canOverrideExistingModule(): Boolean {
    return true
  }

  override fun getName(): String {
    return TAG
  }

  @ReactMethod
  fun getRemoteConfigs(callback: Callback) {
    firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    try {
      // With no current activity, the callback gets the failure's one null argument.
      if (reactApplicationContext.currentActivity == null) {
        callback.invoke(null)
        return
      }
      // Cached values expire after one hour (3600 seconds)
      val fetchTask: Task<Void> = firebaseRemoteConfig.fetch(3600)
      // The listener is tied to the activity checked above, so Play Services drops it if that
      // activity stops, and the callback may then never fire.
      fetchTask.addOnCompleteListener(currentActivity!!, FetchCompleteListener<Void>(this, callback))
    } catch (e: Exception) {
      // Any exception while starting the fetch answers with null and writes a Crashlytics log line
      // without rethrowing.
      callback.invoke(null)
      FirebaseCrashlytics.getInstance().log("getRemoteConfigs - FirebaseModule")
    }
  }

  @ReactMethod
  fun trackEvent(eventName: String?, contextData: ReadableMap?) {
    if (eventName === null || eventName.isBlank()) return
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(reactApplicationContext)
    mFirebaseAnalytics.logEvent(eventName, Arguments.toBundle(contextData))
  }

  @ReactMethod
  fun trackPurchase(contextData: ReadableMap) {
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(reactApplicationContext)

    // The single item's quantity is always 1 and its currency always GBP, whatever the caller
    // sends.
    val params = Bundle()
    params.putString(FirebaseAnalytics.Param.ITEM_ID, contextData.getString(FirebaseAnalytics.Param.ITEM_ID))
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, contextData.getString(FirebaseAnalytics.Param.ITEM_NAME))
    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, contextData.getString(FirebaseAnalytics.Param.ITEM_CATEGORY))
    params.putDouble(FirebaseAnalytics.Param.PRICE, contextData.getDouble(FirebaseAnalytics.Param.PRICE))
    params.putString(FirebaseAnalytics.Param.CURRENCY, "GBP")
    params.putLong(FirebaseAnalytics.Param.QUANTITY, 1)

    val items: MutableList<Bundle> = ArrayList()
    items.add(params)

    val purchase = Bundle()
    // The cast holds because items was created as an ArrayList of Bundles, which are Parcelable.
    purchase.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items as ArrayList<out Parcelable>)
    purchase.putString(FirebaseAnalytics.Param.TRANSACTION_ID, contextData.getString(FirebaseAnalytics.Param.TRANSACTION_ID))
    // Because quantity is 1, the order value equals the item price; for example, PRICE 4.99 gives
    // VALUE 4.99.
    purchase.putDouble(FirebaseAnalytics.Param.VALUE, contextData.getDouble(FirebaseAnalytics.Param.PRICE))
    purchase.putString(FirebaseAnalytics.Param.CURRENCY, "GBP")
    purchase.putString(FirebaseAnalytics.Param.COUPON, contextData.getString(FirebaseAnalytics.Param.COUPON))

    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchase)
  }
}
