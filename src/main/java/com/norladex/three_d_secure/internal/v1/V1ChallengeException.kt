/*
 * Unchecked exception carrying the message of a failed challenge screen.
 */
package com.norladex.three_d_secure.internal.v1

class V1ChallengeException(message: String) : RuntimeException(message)
