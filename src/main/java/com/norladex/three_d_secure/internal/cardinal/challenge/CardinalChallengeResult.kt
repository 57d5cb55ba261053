/*
 * The three outcomes of a challenge, where only Success carries data: the server JWT.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

internal sealed class CardinalChallengeResult {
    data class Success(val serverJwt: String) : CardinalChallengeResult()

    object Error : CardinalChallengeResult()

    object Cancel : CardinalChallengeResult()
}
