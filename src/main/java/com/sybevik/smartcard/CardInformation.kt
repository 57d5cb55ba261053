/*
 * Serializable card summary: the formatted ISRN and whether the card is blocked.
 */
package com.sybevik.smartcard

import java.io.Serializable

class CardInformation : Serializable {
  var formattedISRN: String? = null
  var isBlocked = false
}
