/*
 * Thin layer over AdyenSdkWrapper: init, performChallenge and cleanUp all delegate to the one
 * wrapper instance. init has to succeed first, because its onSuccess supplies the Transaction that
 * performChallenge needs later, and cleanUp takes that transaction or null. Challenge completion
 * is routed to a TransactionStatusHandler built with this instance, the challenge response and the
 * caller's callbacks. SDK errors are wrapped as PaymentAuthenticationException, and cancellation
 * passes through unchanged.
 */
package com.norladex.three_d_secure.internal.adyen

import android.app.Activity
import android.content.Context
import com.adyen.threeds2.Transaction
import com.google.gson.Gson
import com.norladex.three_d_secure.internal.PaymentAuthenticationException
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengeResponseDomain
import com.norladex.three_d_secure.internal.adyen.challenge.AdyenChallengedAuthenticationRequest
import com.norladex.three_d_secure.internal.adyen.frictionless.AdyenFrictionlessAuthenticationDomain
import com.norladex.three_d_secure.internal.authentication.challenge.V2ChallengeAuthenticationInteractor
import com.norladex.three_d_secure.internal.network.NetworkClient

/**
 * v2ChallengeAuthInteractor is never called inside this class. Its internal visibility keeps it
 * reachable within the module.
 */
internal class AdyenPaymentOrchestrator(
    private val adyenSdkWrapper: AdyenSdkWrapper,
    internal val v2ChallengeAuthInteractor: V2ChallengeAuthenticationInteractor<AdyenChallengedAuthenticationRequest>,
) {

    /**
     * Null is accepted and handed to the wrapper unchanged.
     */
    fun cleanUp(transaction: Transaction?) {
        adyenSdkWrapper.cleanUp(transaction)
    }

    /**
     * Callbacks pass through untouched, so a failure reaches the caller as an AdyenException, not
     * a PaymentAuthenticationException.
     */
    fun init(
        directoryServerId: String,
        directoryServerPublicKey: String,
        onSuccess: (AdyenFrictionlessAuthenticationDomain, Transaction) -> Unit,
        onError: (AdyenException) -> Unit
    ) {
        adyenSdkWrapper.init(
            directoryServerId = directoryServerId,
            directoryServerPublicKey = directoryServerPublicKey,
            onSuccess = onSuccess,
            onError = onError
        )
    }

    fun performChallenge(
        challengeResponse: AdyenChallengeResponseDomain,
        transaction: Transaction,
        activity: Activity,
        onSuccess: () -> Unit,
        onError: (PaymentAuthenticationException) -> Unit,
        onCancel: () -> Unit
    ) {
        // Completion does not go to the caller directly. TransactionStatusHandler gets this
        // orchestrator, the challenge response, and both onSuccess and onError.
        adyenSdkWrapper.performChallenge(
            activity = activity,
            challengeResponse = challengeResponse,
            transaction = transaction,
            onSuccess = TransactionStatusHandler(this, challengeResponse, onSuccess, onError),
            onError = { exception -> onError(PaymentAuthenticationException(exception)) },
            onCancel = onCancel
        )
    }

    companion object Factory {
        fun create(
            appContext: Context,
            sdkConfiguration: SdkConfiguration,
            gson: Gson,
            networkClient: NetworkClient
        ): AdyenPaymentOrchestrator {
            val adyenSdkWrapper = AdyenSdkWrapper.create(
                appContext = appContext,
                sdkConfiguration = sdkConfiguration,
                gson = gson
            )
            // The V2 challenge interactor is the only consumer of networkClient here, and it
            // shares the same gson as the wrapper.
            return AdyenPaymentOrchestrator(
                adyenSdkWrapper = adyenSdkWrapper,
                v2ChallengeAuthInteractor = V2ChallengeAuthenticationInteractor.createForAdyen(
                    networkClient = networkClient,
                    gson = gson
                )
            )
        }
    }
}
