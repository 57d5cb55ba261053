/*
 * When invoked, runs the handler's completion callback first and then reports V1 authentication
 * success.
 */
package com.norladex.three_d_secure.internal.adyen.redirection

internal class ChallengeCompletionCallback(
    private val parent: ChallengeResponseHandler,
) : () -> Unit {
    override fun invoke() {
        parent.onCompleted()
        parent.orchestrator.eventListener.onV1AuthenticationSuccess()
    }
}
