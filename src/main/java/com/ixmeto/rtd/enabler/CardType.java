/*
 * One-value enum of card kinds; findCard compares it with each candidate card's type.
 */
package com.ixmeto.rtd.enabler;

/**
 * Kind of card a request is for; its name goes into the START message and the request XML.
 */
public enum CardType {
    ITSO
}
