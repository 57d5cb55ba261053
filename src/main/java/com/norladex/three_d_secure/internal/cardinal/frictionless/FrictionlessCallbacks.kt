/*
 * Callback types for frictionless authentication: one takes a challenge authentication error, the
 * other the challenge a response returned.
 */
package com.norladex.three_d_secure.internal.cardinal.frictionless

import com.norladex.three_d_secure.internal.ChallengeAuthenticationException

internal typealias OnChallengeAuthenticationError = (ChallengeAuthenticationException) -> Unit

internal typealias OnFrictionlessChallenge = (CardinalFrictionlessAuthenticationResponse.Challenge) -> Unit
