/*
 * Copies the formatted ISRN and blocked flag from the library card's shell header into a new
 * CardInformation.
 */
package com.sybevik.smartcard

class CardInformationMapper {
  fun map(cardInformation: com.ixmeto.rtd.enabler.types.card.CardInformation): CardInformation {
    val info = CardInformation()
    info.formattedISRN = cardInformation.shellHeader.formattedISRN
    info.isBlocked = cardInformation.shellHeader.isBlocked
    return info
  }
}
