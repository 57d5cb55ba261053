/*
 * Chosen by the caller of processModifyRequest; only DEFERRED is checked there, so IMMEDIATE and a
 * null mode both download at once.
 */
package com.ixmeto.rtd.enabler;

/**
 * When an accepted modify request reaches the card: IMMEDIATE downloads it to the present card
 * at once; DEFERRED leaves it pending on the server until pending requests are performed.
 */
public enum DownloadMode {
    IMMEDIATE,
    DEFERRED
}
