package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.types.RTDEException;

/**
 * The link to a MIFARE Ultralight card.
 */
public interface UltralightHelper extends APDUHelper {

    /**
     * @return four pages (16 bytes) from the given page on
     */
    byte[] readPages(int pageOffset) throws RTDEException;
}
