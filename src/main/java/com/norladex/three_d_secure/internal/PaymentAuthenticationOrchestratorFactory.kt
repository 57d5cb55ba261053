/*
 * Picks the authentication orchestrator that matches the runtime type of a session. The
 * constructor holds the shared dependencies: context, configuration, network client, Gson and
 * event listener. create forwards them with the session to the matching orchestrator's own
 * factory. The companion only wraps the constructor, so both ways of building this class give the
 * same result.
 */
package com.norladex.three_d_secure.internal

import android.content.Context
import com.google.gson.Gson
import com.norladex.three_d_secure.EventListener
import com.norladex.three_d_secure.internal.adyen.AdyenPaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.adyen.redirection.V1PaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.cardinal.CardinalPaymentAuthenticationOrchestrator
import com.norladex.three_d_secure.internal.network.NetworkClient
import com.norladex.three_d_secure.internal.session.AdyenSessionDomain
import com.norladex.three_d_secure.internal.session.CardinalSessionDomain
import com.norladex.three_d_secure.internal.session.SessionDomain
import com.norladex.three_d_secure.internal.session.V1SessionDomain

internal class PaymentAuthenticationOrchestratorFactory(
    private val appContext: Context,
    private val sdkConfiguration: SdkConfiguration,
    private val networkClient: NetworkClient,
    private val gson: Gson,
    private val eventListener: EventListener
) {

    /**
     * The when has no else branch, so it compiles only while these three subtypes cover every
     * SessionDomain; a new subtype needs a branch here. The three factories take their arguments
     * in different orders, so check the order when editing them.
     */
    fun create(session: SessionDomain): PaymentAuthenticationOrchestrator {
        return when (session) {
            is CardinalSessionDomain -> CardinalPaymentAuthenticationOrchestrator.Factory.create(appContext, sdkConfiguration, session, networkClient, gson, eventListener)
            is AdyenSessionDomain -> AdyenPaymentAuthenticationOrchestrator.Factory.create(appContext, session, sdkConfiguration, networkClient, gson, eventListener)
            is V1SessionDomain -> V1PaymentAuthenticationOrchestrator.Factory.create(session, networkClient, gson, sdkConfiguration, eventListener)
        }
    }

    companion object Factory {
        /**
         * Builds the factory directly from its dependencies and changes none of them.
         */
        fun create(appContext: Context, sdkConfiguration: SdkConfiguration, networkClient: NetworkClient, gson: Gson, eventListener: EventListener): PaymentAuthenticationOrchestratorFactory {
            return PaymentAuthenticationOrchestratorFactory(appContext, sdkConfiguration, networkClient, gson, eventListener)
        }
    }
}
