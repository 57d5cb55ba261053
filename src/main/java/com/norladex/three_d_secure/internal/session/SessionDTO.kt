/*
 * Shared shape of session payloads: an id and its list of links.
 */
package com.norladex.three_d_secure.internal.session

/**
 * Fields every session payload carries, whatever its flow.
 */
internal interface SessionDTO {
    val id: String
    val links: List<LinkDTO>
}
