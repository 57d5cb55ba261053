/*
 * Unchecked exception that carries only a message and has no cause attached.
 */
package com.norladex.three_d_secure.internal

class UnknownContentTypeException(message: String): RuntimeException(message)
