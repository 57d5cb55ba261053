/*
 * Implements ChallengedAuthenticationRequest with a JWT string as its only content.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.norladex.three_d_secure.internal.authentication.challenge.ChallengedAuthenticationRequest

internal data class CardinalChallengedAuthenticationRequest(val jwt: String) :
    ChallengedAuthenticationRequest
