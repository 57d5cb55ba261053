/*
 * Receives the Cardinal SDK's validation result for a finished challenge and turns it into a
 * CardinalChallengeResult through the wrapper's challengeResponseValidator. It then dispatches to
 * one of onSuccess, onError or onCancel. Each callback is submitted to the wrapper's
 * callbackExecutor instead of being called directly inside onValidated.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.content.Context
import com.solretix.cardinalmobilesdk.models.ValidateResponse
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResult
import com.norladex.three_d_secure.internal.utils.exhaustive

/**
 * An implementation of the [CardinalValidateReceiver]
 * which expects a callback when a challenge is completed.
 */
internal class ValidateReceiverImpl(
    private val wrapper: CardinalSdkWrapper,
    private val onSuccess: (CardinalChallengeResult.Success) -> Unit,
    private val onError: (CardinalChallengeResult.Error) -> Unit,
    private val onCancel: () -> Unit
) : CardinalValidateReceiver {

    override fun onValidated(context: Context?, response: ValidateResponse, jwt: String?) {
        // The validator receives both the response and the jwt, which may be null, and the result
        // type it returns decides which branch runs.
        val result =
            wrapper.challengeResponseValidator.validate(response, jwt)

        when (result) {
            is CardinalChallengeResult.Success -> {
                wrapper.callbackExecutor.execute {
                    onSuccess(result)
                }
            }
            is CardinalChallengeResult.Error -> {
                wrapper.callbackExecutor.execute {
                    onError(result)
                }
            }
            is CardinalChallengeResult.Cancel -> {
                wrapper.callbackExecutor.execute {
                    onCancel()
                }
            }
        }.exhaustive
    }
}
