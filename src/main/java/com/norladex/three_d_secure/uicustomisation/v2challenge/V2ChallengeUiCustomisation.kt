package com.norladex.three_d_secure.uicustomisation.v2challenge

/**
 * Encapsulates the UI Customisations for V2 Three D Secure challenges
 *
 * @property toolbarCustomisation The toolbar of v2 challenges
 * @property primaryButtonCustomisation The continue button of v2 challenges
 * @property secondaryButtonCustomisation The resend button of v2 challenges
 * @property labelCustomisation The labels of v2 challenges
 * @property textBoxCustomisation The text boxes of v2 challenges
 */
data class V2ChallengeUiCustomisation(
    val toolbarCustomisation: ToolbarCustomisation,
    val primaryButtonCustomisation: ButtonCustomisation,
    val secondaryButtonCustomisation: ButtonCustomisation,
    val labelCustomisation: LabelCustomisation,
    val textBoxCustomisation: TextBoxCustomisation,
)
