/*
 * Launches the challenge screen for a result and turns its outcome back into the caller's lambdas.
 * Before starting the activity, it registers a ChallengeCallback in the shared callback manager.
 * That callback sends a Complete result to onComplete, an Error result to onError as a
 * V1ChallengeException, and a cancel to onCancel. It then clears the slot, so a later result finds
 * no listener.
 */
package com.norladex.three_d_secure.internal.v1

import android.app.Activity

import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.utils.exhaustive
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeExecutorActivity
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeResult

private const val REQUEST_CODE_CHALLENGE = 0

class V1ChallengeUiInteractor(
    private val callbackManager: V1ChallengeCallbackManager,
    private val sdkConfiguration: SdkConfiguration
) {

    private fun startChallengeActivity(activity: Activity, domain: V1ChallengeResponseDomain) {
        val intent = V1ChallengeExecutorActivity.createIntent(activity, sdkConfiguration.uiCustomisation, domain)
        activity.startActivityForResult(intent, REQUEST_CODE_CHALLENGE)
    }

    fun onChallenge(
        challengeResponse: V1ChallengeResponseDomain,
        activity: Activity,
        onComplete: () -> Unit,
        onError: (V1ChallengeException) -> Unit,
        onCancel: () -> Unit
    ) {
        // Registration must come before the launch, so that a result for this screen finds this
        // listener and not a stale one.
        callbackManager.setCallback(
            ChallengeCallback(
                onComplete = onComplete,
                onError = { error -> onError(error) },
                onCancel = { onCancel() }
            )
        )
        startChallengeActivity(activity, challengeResponse)
    }

    private inner class ChallengeCallback(
        private val onComplete: () -> Unit,
        private val onError: (V1ChallengeException) -> Unit,
        private val onCancel: () -> Unit
    ) : V1ChallengeCallbackManager.Callback {

        override fun onCancel() {
            onCancel.invoke()
            callbackManager.clearCallback()
        }

        override fun onResult(result: V1ChallengeResult) {
            when (result) {
                is V1ChallengeResult.Complete -> onComplete()
                is V1ChallengeResult.Error -> onError(V1ChallengeException(result.message))
            }.exhaustive
            // Clearing after the lambda has run means any further result for this screen is
            // dropped.
            callbackManager.clearCallback()
        }
    }
}
