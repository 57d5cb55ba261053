package com.norladex.three_d_secure.internal.authentication.challenge

/**
 * Marker for the provider-specific data of a challenged authentication request.
 */
internal interface ChallengedAuthenticationRequest
