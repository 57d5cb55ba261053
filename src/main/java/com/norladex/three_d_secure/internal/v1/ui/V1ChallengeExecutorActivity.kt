/*
 * Launches the challenge screen and relays its outcome to V1ChallengeCallbackManager. onCreate
 * reads the optional customisation and the required challenge, then starts V1ChallengeActivity for
 * a result only on first creation. When that activity finishes, onActivityResult hands the result
 * code and the unwrapped result to the callback manager, and this activity finishes too.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.norladex.three_d_secure.internal.v1.V1ChallengeCallbackManager
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.uicustomisation.UiCustomisation
import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation

/**
 * Starts [V1ChallengeActivity] and forwards its result to [V1ChallengeCallbackManager].
 */
class V1ChallengeExecutorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // May be null; it is passed unchanged to the challenge activity.
        val challengeUiCustomisation =
            intent.getParcelableExtra<V1ChallengeUiCustomisation>(EXTRA_CUSTOMISATION)
        val challenge = intent.getParcelableExtra<V1ChallengeResponseDomain>(EXTRA_CHALLENGE)
            ?: throw IllegalStateException("Required challenge is missing.")

        // Request code 1 is never checked, because this activity starts only one child. A
        // recreated activity still waits for the challenge it started before.
        if (savedInstanceState == null) {
            startActivityForResult(
                V1ChallengeActivity.createIntent(this, challengeUiCustomisation, challenge),
                1
            )
        }
    }

    /**
     * A back press in the child arrives here as RESULT_CANCELED with a null result, and close
     * arrives as RESULT_OK with Complete or Error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = V1ChallengeActivity.unwrapChallengeResult(data)
        V1ChallengeCallbackManager.onResult(resultCode, result)
        finish()
    }

    companion object {
        /**
         * These keys match the child's key strings, but they are read only from this activity's
         * own intent; the child gets a fresh intent from createIntent.
         */
        private const val EXTRA_CHALLENGE = "extra_challenge"
        private const val EXTRA_CUSTOMISATION = "extra_customisation"

        /**
         * Takes the general UiCustomisation but stores only its v1 challenge part, or null when no
         * customisation is given.
         */
        fun createIntent(
            context: Context,
            uiCustomisation: UiCustomisation?,
            challengeResponse: V1ChallengeResponseDomain
        ): Intent =
            Intent(context, V1ChallengeExecutorActivity::class.java)
                .putExtra(EXTRA_CUSTOMISATION, uiCustomisation?.v1ChallengeUiCustomisation)
                .putExtra(EXTRA_CHALLENGE, challengeResponse)
    }

}
