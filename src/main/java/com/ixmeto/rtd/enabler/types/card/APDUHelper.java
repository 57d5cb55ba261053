/*
 * Abstracts the connection to a card. Card classes send commands through sendAPDU and check
 * isConnected, and close or invalidate end the link.
 */
package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.types.RTDEException;

import java.util.logging.Logger;

/**
 * The link to a card: sends APDUs and reports whether the card is still there.
 */
public interface APDUHelper {

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this logger.
     */
    Logger logger = Logger.getLogger(APDUHelper.class.getName());

    /**
     * Sent once to an ISO 14443-4 card before its type is probed: SELECT of the master file.
     */
    byte[] TEST_COMMAND = new byte[] { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00 };

    APDUResponse sendAPDU(byte[] command) throws RTDEException;

    boolean isConnected();

    void close();

    void invalidate();
}
