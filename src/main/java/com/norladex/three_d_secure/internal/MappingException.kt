/*
 * Unchecked exception that carries only a message; the link mapper throws it when a link is
 * missing.
 */
package com.norladex.three_d_secure.internal

class MappingException(message: String): RuntimeException(message)
