package com.ixmeto.rtd.enabler;

/**
 * Kinds of card the enabler handles.
 */
public enum CardType {
    ITSO
}
