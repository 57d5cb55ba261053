/*
 * Callback base for a call with no value: success, or failure with a GarsatiaError.
 */
package com.garsatia.sdk

/**
 * Receives the outcome of a request to a Garsatia service.
 */
abstract class GarsatiaRequestCallback {
    abstract fun success()

    abstract fun failure(error: GarsatiaError)
}
