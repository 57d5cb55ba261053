/*
 * Wraps the Cardinal SDK object for init and challenge continuation, turning its listener
 * interfaces into plain Kotlin callbacks. Init results are posted through callbackExecutor.
 * Challenge results go through ValidateReceiverImpl, which receives this wrapper and so can use
 * its internal executor and response validator.
 */
package com.norladex.three_d_secure.internal.cardinal

import android.app.Activity
import android.content.Context
import com.solretix.cardinalmobilesdk.Cardinal
import com.solretix.cardinalmobilesdk.models.ValidateResponse
import com.solretix.cardinalmobilesdk.services.CardinalInitService
import com.norladex.three_d_secure.internal.HandlerExecutor
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.cardinal.challenge.CardinalChallengeResponseValidator
import java.util.concurrent.Executor

internal class CardinalSdkWrapper(
    private val appContext: Context,
    private val cardinal: Cardinal,
    private val configurationParamsProvider: CardinalConfigurationParamsProvider,
    internal val callbackExecutor: Executor,
    internal val challengeResponseValidator: CardinalChallengeResponseValidator,
) {
    fun init(
        jwt: String,
        onSuccess: (consumerSessionId: String) -> Unit,
        onError: (error: CardinalException) -> Unit,
    ) {
        // configure runs before every init with a newly built configuration, so the SDK is set up
        // again on each init call.
        cardinal.configure(appContext, configurationParamsProvider.getConfiguration())
        cardinal.init(jwt, object : CardinalInitService {
            override fun onSetupCompleted(consumerSessionId: String) {
                callbackExecutor.execute { onSuccess(consumerSessionId) }
            }

            // Any onValidated during init counts as failure; the validate response and server JWT
            // are ignored, and only a fixed message is passed on.
            override fun onValidated(validateResponse: ValidateResponse, serverJwt: String?) {
                callbackExecutor.execute { onError(CardinalException("Cardinal SDK initialisation failed")) }
            }
        })
    }

    fun onChallenge(
        transactionId: String,
        payload: String,
        activity: Activity,
        onSuccess: (jwt: String) -> Unit,
        onError: (error: CardinalException) -> Unit,
        onCancel: () -> Unit,
    ) {
        cardinal.cca_continue(
            transactionId,
            payload,
            activity,
            ValidateReceiverImpl(this, { onSuccess(it.serverJwt) }, { onError(CardinalException("Cardinal challenge failed")) }, onCancel),
        )
    }

    companion object Factory {
        fun create(appContext: Context, sdkConfiguration: SdkConfiguration): CardinalSdkWrapper {
            return CardinalSdkWrapper(
                appContext,
                Cardinal.getInstance(),
                CardinalConfigurationParamsProvider.create(appContext, sdkConfiguration),
                HandlerExecutor(),
                CardinalChallengeResponseValidator(),
            )
        }
    }
}
