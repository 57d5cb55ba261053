/*
 * Sets up the process-wide React Native application and exposes itself as a static singleton. It
 * supplies a ReactNativeHost whose package list decides which native modules and view managers
 * JavaScript can reach. Developer support in that host follows the build type. onCreate returns
 * early in LeakCanary's analyzer process; otherwise it initialises AndroidConfigManager,
 * LeakCanary and SoLoader in that order, then Tune, but only when both Tune string resources are
 * non-empty.
 */
package com.sybevik

import android.app.Application
import android.text.TextUtils

import com.sybevik.akamaiBot.AkamaiBotPackage
import com.sybevik.barcode.ZxingPackage
import com.sybevik.cyberSource.CyberSourcePackage
import com.sybevik.datetime.DateTimePickerPackage
import com.sybevik.firebase.FirebaseCrashlyticsPackage
import com.sybevik.firebase.FirebasePackage
import com.sybevik.keychain.KeychainPackage
import com.sybevik.locationsettings.LocationServicesDialogBoxPackage
import com.sybevik.garsatia.GarsatiaPackage
import com.sybevik.smartcard.SmartCardPackage
import com.sybevik.threedsecure.ThreeDSecurePackage
import com.sybevik.tune.TunePackage
import com.ixmeto.rtd.enabler.AndroidConfigManager
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.geolocation.GeolocationPackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.squareup.leakcanary.LeakCanary
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage
import com.tune.Tune

import community.revteltech.nfc.NfcManagerPackage

import java.util.Arrays

import org.devio.rn.splashscreen.SplashScreenReactPackage

class MainApplication : Application(), ReactApplication {

    //
    // Companion
    //
    companion object {
        // Singleton instance
        private var instance: MainApplication? = null
        /**
         * Throws a NullPointerException if called while instance is still null. instance is set
         * during construction, which Android does before creating any activity.
         */
        fun applicationContext(): MainApplication {
            return instance!!
        }
    }

    //
    // Constructor
    //
    init {
        // Init blocks and property initialisers run in declaration order, so instance is set
        // before mReactNativeHost is built.
        instance = this
    }

    private val mReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean {
            // Developer support, such as loading the bundle from the packager, is on only when
            // BuildConfig.DEBUG is true, which is the case in debug builds.
            return BuildConfig.DEBUG
        }

        override fun getJSMainModuleName(): String {
            return "index"
        }

        override fun getPackages(): List<ReactPackage> {
            // Every package listed is asked for its modules and view managers when the bridge
            // starts. Removing one hides its parts from JavaScript; for example, dropping
            // AkamaiBotPackage removes the AkamaiBot module. Arrays.asList returns a fixed-size
            // list.
            return Arrays.asList<ReactPackage>(
                    FirebaseCrashlyticsPackage(),
                    MainReactPackage(),
                    SplashScreenReactPackage(),
                    RNDeviceInfo(),
                    ZxingPackage(),
                    CyberSourcePackage(),
                    KeychainPackage(),
                    LocationServicesDialogBoxPackage(),
                    DateTimePickerPackage(),
                    TunePackage(),
                    FirebasePackage(),
                    AkamaiBotPackage(),
                    NfcManagerPackage(),
                    SmartCardPackage(),
                    RNCWebViewPackage(),
                    AsyncStoragePackage(),
                    NetInfoPackage(),
                    RNGestureHandlerPackage(),
                    ThreeDSecurePackage(),
                    GeolocationPackage(),
                    GarsatiaPackage()
            )
        }
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    override fun onCreate() {
        super.onCreate()
        // The analyzer process needs none of the setup below, so returning here also skips
        // SoLoader and Tune.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }

        AndroidConfigManager.initialise(this);
        LeakCanary.install(this)

        // Loads the native libraries React Native depends on; it has to run before the bridge
        // starts. false turns off native exopackage loading.
        SoLoader.init(this, /* native exopackage */ false)

        // Initialize TUNE with Advertiser ID and Conversion Key
        val tuneAdvertiserId = getString(R.string.tune_advertiser_id)
        val tuneConversionKey = getString(R.string.tune_conversion_key)

        // Initialize Tune if we have the constants
        if (!TextUtils.isEmpty(tuneAdvertiserId) && !TextUtils.isEmpty(tuneConversionKey)) {
            Tune.init(this, tuneAdvertiserId, tuneConversionKey)
        }
    }
}
