/*
 * Handles the end of the remote-config fetch started by FirebaseModule.getRemoteConfigs. It
 * activates the fetched values only on success. It then reads two strings from the module's shared
 * config instance and passes both to the JavaScript callback.
 */
package com.sybevik.firebase

import com.facebook.react.bridge.Callback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class FetchCompleteListener<TResult> internal constructor(internal val module: FirebaseModule, internal val callback: Callback) : OnCompleteListener<Void> {

  override fun onComplete(task: Task<Void>) {
    if (task.isSuccessful) {
      module.firebaseRemoteConfig.activateFetched()
    }
    // These reads also run after a failed fetch, so they return whatever values were already
    // active.
    val androidConfigurationsRaw = module.firebaseRemoteConfig.getString("android_configurations")
    val abTestingParams = module.firebaseRemoteConfig.getString("ab_testing_params")
    callback.invoke(androidConfigurationsRaw, abTestingParams)
  }

}
