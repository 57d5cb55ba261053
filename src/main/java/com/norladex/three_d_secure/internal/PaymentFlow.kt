/*
 * Ties each payment flow to a versioned media type string.
 */
package com.norladex.three_d_secure.internal

internal enum class PaymentFlow(val contentType: String) {
    LEGACY("application/vnd.trainline.threedsecure.redirectionflow.v1+json"),
    CARDINAL("application/vnd.trainline.threedsecure.cardinalhybrid.v1+json"),
    ADYEN("application/vnd.trainline.threedsecure.adyen.v1+json");

    companion object {
        /**
         * Built once when the companion loads, in declaration order: legacy, then cardinal, then
         * adyen.
         */
        val contentTypes: List<String> = values().map { it.contentType }
    }
}
