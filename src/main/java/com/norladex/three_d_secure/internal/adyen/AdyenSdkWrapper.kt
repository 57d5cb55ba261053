/*
 * Drives the Adyen 3-D Secure 2 SDK through one authentication. init configures the
 * ThreeDS2Service from directory server details and UI customisation, then creates a transaction
 * and hands its mapped authentication request parameters to the caller. performChallenge later
 * runs the challenge UI on that transaction and turns each receiver outcome into a success, error
 * or cancel callback. The SDK exceptions caught here become AdyenException messages passed to
 * callbacks instead of being thrown. cleanUp closes the transaction and releases the SDK service.
 */
package com.norladex.three_d_secure.internal.adyen

import android.app.Activity
import android.content.Context
import com.adyen.threeds2.ChallengeStatusReceiver
import com.adyen.threeds2.CompletionEvent
import com.adyen.threeds2.ProtocolErrorEvent
import com.adyen.threeds2.RuntimeErrorEvent
import com.adyen.threeds2.ThreeDS2Service
import com.adyen.threeds2.Transaction
import com.adyen.threeds2.exception.InvalidInputException
import com.adyen.threeds2.exception.SDKAlreadyInitializedException
import com.adyen.threeds2.exception.SDKNotInitializedException
import com.adyen.threeds2.exception.SDKRuntimeException
import com.google.gson.Gson
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeParametersMapper
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeResponseDomain
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenAuthenticationRequestParamsMapper
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationDomain
import com.norladex.three_d_secure.internal.adyen.uicustomisation.UiCustomisationProvider
import com.norladex.three_d_secure.internal.utils.exhaustive

internal class AdyenSdkWrapper(
    private val appContext: Context,
    private val adyen: ThreeDS2Service,
    private val sdkConfiguration: SdkConfiguration,
    private val configurationParamsProvider: AdyenConfigurationParamsProvider,
    private val authenticationRequestParamsMapper: AdyenAuthenticationRequestParamsMapper,
    private val challengeParametersMapper: AdyenChallengeParametersMapper,
    private val uiCustomisationProvider: UiCustomisationProvider,
) {

    /**
     * Result of initialize, so init can branch on success or a failure message without SDK
     * exceptions reaching it.
     */
    private sealed class InitResult {
        object Success : InitResult()
        data class Error(val message: String) : InitResult()
    }

    private fun initialize(
        directoryServerId: String,
        directoryServerPublicKey: String,
    ): InitResult {
        // Each of the three SDK exceptions caught below maps to its own fixed message, and the
        // exception itself is dropped; any other exception propagates to the caller of init.
        return try {
            val configurationParameters = configurationParamsProvider.get(
                directoryServerId,
                directoryServerPublicKey
            )
            // The configured uiCustomisation is converted to the SDK's own UI customization type
            // before initialization.
            val uiCustomization = uiCustomisationProvider.get(sdkConfiguration.uiCustomisation)
            adyen.initialize(
                appContext,
                configurationParameters,
                null,
                uiCustomization,
            )
            InitResult.Success
        } catch (e: InvalidInputException) {
            InitResult.Error("Error initialising Adyen SDK: Invalid input params.")
        } catch (e: SDKAlreadyInitializedException) {
            InitResult.Error("Error initialising Adyen SDK: Already initialized.")

        } catch (e: SDKRuntimeException) {
            InitResult.Error("Error initialising Adyen SDK: Internal error.")
        }
    }

    /**
     * Closes the transaction first, if one is given, then releases the SDK; a null transaction
     * only releases the SDK. An SDKNotInitializedException is swallowed, so calling this before
     * init does not throw.
     */
    fun cleanUp(transaction: Transaction?) {
        try {
            transaction?.close()
            adyen.cleanup(appContext)
        } catch (e: SDKNotInitializedException) {
        }
    }

    /**
     * Initialization and transaction creation run in sequence: a failed initialize reports through
     * onError and skips authenticate, so onSuccess only receives a transaction created after a
     * successful initialize.
     */
    fun init(
        directoryServerId: String,
        directoryServerPublicKey: String,
        onSuccess: (
            authenticationRequest: AdyenFrictionlessAuthenticationDomain,
            adyenTransaction: Transaction,
        ) -> Unit,
        onError: (AdyenException) -> Unit,
    ) {
        when (val initResult = initialize(directoryServerId, directoryServerPublicKey)) {
            InitResult.Success -> authenticate(onSuccess, onError)
            is InitResult.Error -> onError(AdyenException(initResult.message))
        }.exhaustive
    }

    /**
     * Starts the challenge UI in the given activity, using parameters mapped from the challenge
     * response. Protocol errors, runtime errors and timeouts all become AdyenException errors with
     * fixed messages, and the event details are not passed on.
     */
    fun performChallenge(
        activity: Activity,
        challengeResponse: AdyenChallengeResponseDomain,
        transaction: Transaction,
        onSuccess: (transactionStatus: String) -> Unit,
        onError: (challengeException: AdyenException) -> Unit,
        onCancel: () -> Unit,
    ) {
        transaction.doChallenge(activity, challengeParametersMapper.map(challengeResponse), object : ChallengeStatusReceiver {

            override fun cancelled() {
                onCancel()
            }

            override fun completed(completionEvent: CompletionEvent) {
                // Only the status string leaves the completion event; interpreting it is left to
                // onSuccess.
                onSuccess(completionEvent.transactionStatus)
            }

            override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
                onError(AdyenException("Protocol error."))
            }

            override fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent) {
                onError(AdyenException("Adyen internal error."))
            }

            override fun timedout() {
                onError(
                    AdyenException("The user didn't submit the challenge within the given time.")
                )
            }

        }, 5)
    }

    /**
     * Creates a transaction on the initialized SDK, passing null for both arguments, and maps its
     * authentication request parameters through the Gson-backed mapper before calling onSuccess
     * with both. Because onSuccess runs inside the try, any of the three caught exception types
     * thrown from that callback is also reported through onError.
     */
    private fun authenticate(
        onSuccess: (authenticationRequest: AdyenFrictionlessAuthenticationDomain, transaction: Transaction) -> Unit,
        onError: (error: AdyenException) -> Unit,
    ) {
        try {
            val transaction = adyen.createTransaction(null, null)
            onSuccess(
                authenticationRequestParamsMapper.map(transaction.authenticationRequestParameters),
                transaction
            )
        } catch (e: InvalidInputException) {
            onError(AdyenException("Error performing Adyen fingerprint: Invalid input params."))
        } catch (e: SDKNotInitializedException) {
            onError(AdyenException("Error performing Adyen fingerprint: SDK not initialized."))
        } catch (e: SDKRuntimeException) {
            onError(AdyenException("Error performing Adyen fingerprint: Internal error."))
        }
    }

    /**
     * Builds a wrapper bound to the process-wide ThreeDS2Service.INSTANCE, so every wrapper
     * created here shares one SDK state; its providers and mappers are created fresh on each call.
     */
    companion object Factory {
        fun create(
            appContext: Context,
            sdkConfiguration: SdkConfiguration,
            gson: Gson,
        ): AdyenSdkWrapper {
            return AdyenSdkWrapper(
                appContext = appContext,
                adyen = ThreeDS2Service.INSTANCE,
                sdkConfiguration = sdkConfiguration,
                configurationParamsProvider = AdyenConfigurationParamsProvider.Factory.create(),
                authenticationRequestParamsMapper = AdyenAuthenticationRequestParamsMapper(gson),
                challengeParametersMapper = AdyenChallengeParametersMapper(),
                uiCustomisationProvider = UiCustomisationProvider.Factory.create(appContext),
            )
        }
    }
}
