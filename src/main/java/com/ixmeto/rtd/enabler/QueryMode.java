/*
 * Passed as the mode of ITransactionController.queryStatus, and it decides how that call's id is
 * read.
 */
package com.ixmeto.rtd.enabler;

/**
 * What a status query asks about: a request's state or its download, by request id, or the same
 * for a card (CM) by card id.
 */
public enum QueryMode {
    REQUEST,
    DOWNLOAD_REQUEST,
    REQUEST_CM,
    DOWNLOAD_CM
}
