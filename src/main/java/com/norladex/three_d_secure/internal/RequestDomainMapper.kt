/*
 * Finds the URL in a list of links by matching its rel value.
 */
package com.norladex.three_d_secure.internal

import com.norladex.three_d_secure.internal.session.LinkDTO

class RequestDomainMapper {
    fun map(dto: List<LinkDTO>, key: String) : RequestDomain {
        // The first link whose rel equals key wins; for example, with links a and b and key b, b's
        // href is used. If no link matches, including when the list is empty, a MappingException
        // naming the key is thrown.
        return RequestDomain(dto.firstOrNull { link -> link.rel == key }?.href ?: throw MappingException("Missing $key link on DTO"))
    }
}
