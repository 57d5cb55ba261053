/*
 * Callback base with one method for a value of type T and one for a GarsatiaError.
 */
package com.garsatia.sdk

/**
 * Receives the result of an SDK call that gives a value.
 */
abstract class GarsatiaCallback<T> {
    abstract fun success(result: T)

    abstract fun failure(error: GarsatiaError)
}
