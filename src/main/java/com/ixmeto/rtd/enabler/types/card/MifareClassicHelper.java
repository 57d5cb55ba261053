package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.types.RTDEException;

/**
 * The link to a MIFARE Classic card.
 */
public interface MifareClassicHelper extends APDUHelper {

    /**
     * Authenticates the sector holding the given block with key A.
     */
    void authenticateSectorWithKeyA(byte[] keyA, int blockNumber) throws RTDEException;

    /**
     * @return the 16 bytes of the block; its sector must be authenticated
     */
    byte[] readBlock(int blockNumber) throws RTDEException;
}
