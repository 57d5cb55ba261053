package com.garsatia.sdk

/**
 * Why an SDK call failed, in words fit for the log.
 */
class GarsatiaError(val message: String)
