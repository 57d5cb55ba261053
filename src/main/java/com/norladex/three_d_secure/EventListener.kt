/*
 * Lists success, failure, challenge-displayed and cancel events for V1 and for V2 challenges. NONE
 * implements every event as a no-op.
 */
package com.norladex.three_d_secure

/**
 * A set of callbacks that can be fired throughout the 3DS flow.
 */
interface EventListener {
    fun onV1ChallengeDisplayed()
    fun onV1AuthenticationSuccess()
    fun onV1AuthenticationFailure()
    fun onV1ChallengeCancelled()
    fun onV2ChallengeDisplayed()
    fun onV2AuthenticationSuccess()
    fun onV2AuthenticationFailure()
    fun onV2ChallengeCancelled()

    /**
     * This stateless no-op is the builder's default, so the SDK can fire events without checking
     * for a missing listener.
     */
    object NONE : EventListener {
        override fun onV1AuthenticationFailure() {}
        override fun onV1AuthenticationSuccess() {}
        override fun onV1ChallengeCancelled() {}
        override fun onV1ChallengeDisplayed() {}
        override fun onV2AuthenticationFailure() {}
        override fun onV2AuthenticationSuccess() {}
        override fun onV2ChallengeDisplayed() {}
        override fun onV2ChallengeCancelled() {}
    }
}
