/*
 * Two-state outcome of a challenge call: the server either accepted it or not.
 */
package com.norladex.three_d_secure.internal.authentication.challenge

internal sealed class ChallengeAuthenticationResponse {

    object Success : ChallengeAuthenticationResponse()

    object Failure : ChallengeAuthenticationResponse()
}
