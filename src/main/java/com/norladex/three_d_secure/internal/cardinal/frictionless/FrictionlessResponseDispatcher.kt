/*
 * Routes a frictionless authentication result to one of three callbacks given at construction:
 * success gets no argument, failure gets an exception, and challenge gets the challenge response
 * itself.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException
import com.norladex.three_d_secure.internal.utils.exhaustive

internal class FrictionlessResponseDispatcher(
    private val onSuccess: () -> Unit,
    private val onFailure: OnChallengeAuthenticationError,
    private val onChallenge: OnFrictionlessChallenge
) {

    fun dispatch(response: CardinalFrictionlessAuthenticationResponse) {
        // Reading the when's value through exhaustive makes it an expression, so the compiler
        // requires a branch for every response variant.
        when (response) {
            is CardinalFrictionlessAuthenticationResponse.Success -> notifyOnSuccess()

            is CardinalFrictionlessAuthenticationResponse.Failure ->
                notifyOnError(
                    ChallengeAuthenticationException("Frictionless authentication failed")
                )

            is CardinalFrictionlessAuthenticationResponse.Challenge ->
                notifyOnChallenge(response)
        }.exhaustive
    }

    private fun notifyOnSuccess() = onSuccess.invoke()

    private fun notifyOnError(error: ChallengeAuthenticationException) = onFailure.invoke(error)

    private fun notifyOnChallenge(challenge: CardinalFrictionlessAuthenticationResponse.Challenge) = onChallenge.invoke(challenge)
}
