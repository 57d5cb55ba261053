package com.norladex.three_d_secure

/**
 * Defines which environment we should point the SDK to.
 */
enum class EnvironmentType {
    /**
     * Production
     */
    PRODUCTION,

    /**
     * Testing
     */
    STAGING
}
