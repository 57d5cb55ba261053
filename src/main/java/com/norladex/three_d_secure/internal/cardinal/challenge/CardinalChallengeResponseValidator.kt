/*
 * Reduces the Cardinal SDK's ValidateResponse and the server JWT to a single
 * CardinalChallengeResult for the caller.
 */
package com.norladex.three_d_secure.internal.cardinal.challenge

import com.solretix.cardinalmobilesdk.models.CardinalActionCode
import com.solretix.cardinalmobilesdk.models.ValidateResponse

internal class CardinalChallengeResponseValidator {

    private fun isSuccessful(actionCode: CardinalActionCode) =
        actionCode == CardinalActionCode.SUCCESS || actionCode == CardinalActionCode.NOACTION

    fun validate(
        validateResponse: ValidateResponse,
        serverJwt: String?
    ): CardinalChallengeResult {
        // Success needs both a SUCCESS or NOACTION code and a non-null JWT. For example, SUCCESS
        // with a null JWT falls through to Error, because only CANCEL maps to Cancel.
        return if (isSuccessful(validateResponse.actionCode) && serverJwt != null) {
            CardinalChallengeResult.Success(serverJwt)
        } else if (validateResponse.actionCode == CardinalActionCode.CANCEL) {
            CardinalChallengeResult.Cancel
        } else {
            CardinalChallengeResult.Error
        }
    }
}
