package com.norladex.three_d_secure

import android.app.Activity
import android.content.Context

import com.google.gson.Gson
import com.norladex.three_d_secure.internal.DefaultOkHttpClientProvider
import com.norladex.three_d_secure.internal.PaymentAuthenticationOrchestratorFactory
import com.norladex.three_d_secure.internal.SdkConfiguration
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.SessionDomain
import com.norladex.three_d_secure.internal.session.SessionInteractor
import com.norladex.three_d_secure.uicustomisation.UiCustomisation

import okhttp3.OkHttpClient

/**
 * A high-level class that can be used to perform 3DS authentication.
 */
class ThreeDSecure internal constructor(
    private val networkClient: NetworkClient,
    private val sessionInteractor: SessionInteractor,
    private val orchestratorFactory: PaymentAuthenticationOrchestratorFactory
) {
    /**
     * Creates a new orchestrator for each session. Failures are wrapped in ThreeDSecureException,
     * so callers only ever see that type.
     */
    internal fun startAuthentication(domain: SessionDomain, activity: Activity, callback: AuthenticationCallback) {
        val orchestrator = orchestratorFactory.create(domain)

        orchestrator.authenticate(
            activity,
            onSuccess = { callback.onSuccess() },
            onError = { callback.onError(ThreeDSecureException(it)) },
            onCancel = { callback.onCancel() }
        )
    }

    /**
     * @param sessionUrl The URL of the session to authenticate.
     * @param activity The current @see[Activity] used for the authentication.
     * @param callback A callback to invoke once a success or error result occurs. All such actions
     * take place on the main thread.
     * @return A cancellation token that can be used to abort the authentication flow.
     */
    fun authenticate(sessionUrl: String, activity: Activity, callback: AuthenticationCallback): AuthenticationSubscription {
        // The session fetch reports back through callbacks. If it fails, onError is called and the
        // challenge is never started.
        sessionInteractor.getSession(
            sessionUrl,
            onSuccess = { startAuthentication(it, activity, callback) },
            onError = { callback.onError(ThreeDSecureException(it)) }
        )

        // The token holds the shared network client, so cancelling it aborts all in-flight calls
        // made through that client, not only this flow.
        return AuthenticationSubscription(networkClient)
    }

    /**
     * A builder class used to create an instance of [ThreeDSecure].
     */
    class Builder(private val context: Context) {
        private var httpClient: OkHttpClient? = null
        /**
         * Points at production unless environmentType is called.
         */
        private var environment: EnvironmentType = EnvironmentType.PRODUCTION
        private var uiOptions: UiCustomisation? = null
        private var listener: EventListener = EventListener.NONE

        /**
         * @param okHttpClient An optionally pre-configured @see[OkHttpClient] instance that the SDK
         * will use for its network calls.
         */
        fun okHttpClient(okHttpClient: OkHttpClient) = apply {
            this.httpClient = okHttpClient
        }

        /**
         * Defines which environment the SDK should point at.
         *
         * @param environmentType The environment type, see @see[EnvironmentType].
         * @see[EnvironmentType]
         */
        fun environmentType(environmentType: EnvironmentType) = apply {
            this.environment = environmentType
        }

        /**
         * Sets the UI customisation that should be used throughout the 3DS experience.
         *
         * @param uiCustomisation The customisation to be applied.
         */
        fun uiCustomisation(uiCustomisation: UiCustomisation) = apply {
            this.uiOptions = uiCustomisation
        }

        /**
         * A listener that can optionally be set to receive key events throughout the flow.
         */
        fun eventListener(eventListener: EventListener) = apply {
            this.listener = eventListener
        }

        fun build(): ThreeDSecure {
            // If no client was supplied, the SDK builds its own default client.
            val httpClient = httpClient ?: DefaultOkHttpClientProvider.Factory.create().okHttpClient
            val internalNetworkClient = NetworkClient.Factory.create(httpClient)
            // A single Gson instance is shared by session parsing and the orchestrators.
            val gson = Gson()
            val internalSessionInteractor = SessionInteractor.Factory.create(internalNetworkClient, gson)
            // Passing the application context keeps the SDK from holding on to an Activity beyond
            // its lifetime.
            val orchestratorFactory = PaymentAuthenticationOrchestratorFactory.Factory.create(
                context.applicationContext,
                SdkConfiguration(environment, uiOptions),
                internalNetworkClient,
                gson,
                listener
            )

            return ThreeDSecure(internalNetworkClient, internalSessionInteractor, orchestratorFactory)
        }
    }
}
