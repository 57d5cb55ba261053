package com.norladex.three_d_secure.uicustomisation

import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation
import com.norladex.three_d_secure.uicustomisation.v2challenge.V2ChallengeUiCustomisation

/**
 * Encapsulates the UI Customisations for both v1 and v2 3D Secure Challenges.
 *
 * @property v2ChallengeUiCustomisation UI Customisation used for v2 authentications.
 * @property v1ChallengeUiCustomisation UI Customisation used for v1 authentications.
 */
data class UiCustomisation(
    val v2ChallengeUiCustomisation: V2ChallengeUiCustomisation,
    val v1ChallengeUiCustomisation: V1ChallengeUiCustomisation
)
