/*
 * Declares an empty internal class with no members or behavior.
 */
package com.norladex.three_d_secure.internal.adyen.challenge

internal class AdyenChallengeResponseMapperKt {
}
