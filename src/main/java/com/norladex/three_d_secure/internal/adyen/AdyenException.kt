/*
 * Unchecked exception with a message, which SDK initialisation reports failures through.
 */
package com.norladex.three_d_secure.internal.adyen

class AdyenException(message: String) : RuntimeException(message)
