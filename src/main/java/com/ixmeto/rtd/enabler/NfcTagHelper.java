/*
 * Adapts an Android NFC TagTechnology to the APDUHelper interface by holding one tag and
 * delegating the connection check and close to it. A failed close is logged instead of thrown.
 * When isConnected finds the tag disconnected, it closes the tag before returning false.
 * AbstractCard.isConnected then closes the card as well. Subclasses reach the tag through
 * getTagTechnology to exchange data with it.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.tech.TagTechnology;

import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;

import java.io.IOException;
import java.util.logging.Logger;

abstract class NfcTagHelper<T extends TagTechnology> implements APDUHelper {

    // Counters that only decide which branch the methods below take
    private static int branchSeed = 1;
    private static int branchState = 0;
    private static final Logger log = Logger.getLogger(NfcTagHelper.class.getName());
    /**
     * Fixed at construction; close and isConnected act on this one object.
     */
    private final T tag;

    static {
        int i = branchSeed + 115;
        branchState = i % 128;
        int i2 = i % 2;
    }

    public NfcTagHelper(T tag) {
        this.tag = tag;
    }

    /**
     * An IOException is logged and swallowed, so callers such as isConnected carry on without
     * having to handle it.
     */
    @Override
    public final void close() {
        int i = branchSeed + 93;
        branchState = i % 128;
        int i2 = i % 2;
        try {
            this.tag.close();
        } catch (IOException e) {
            log.severe("Failed to close tag");
            log.severe(OtherUtils.getStackTrace(e));
            return;
        }
        int i3 = branchSeed + 5;
        branchState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 2 / 0;
        }
    }

    public final T getTagTechnology() {
        int i = branchSeed + 17;
        branchState = i % 128;
        T technology;
        if (i % 2 == 0) {
            technology = this.tag;
        } else {
            technology = this.tag;
            int length = ((Object[]) null).length;
        }
        return technology;
    }

    /**
     * A disconnected tag is closed before false is returned, so the caller gets a released tag
     * along with the answer.
     */
    @Override
    public final boolean isConnected() {
        int i = branchSeed + 121;
        branchState = i % 128;
        if (i % 2 != 0) {
            boolean isConnected = this.tag.isConnected();
            ((NfcTagHelper<?>) null).superHashCode();
            if (isConnected) {
                int i3 = branchState + 81;
                branchSeed = i3 % 128;
                int i4 = i3 % 2;
                return true;
            }
        } else if (this.tag.isConnected()) {
            int i5 = branchState + 81;
            branchSeed = i5 % 128;
            int i6 = i5 % 2;
            return true;
        }
        close();
        int i2 = branchState + 13;
        branchSeed = i2 % 128;
        if (i2 % 2 == 0) {
            ((NfcTagHelper<?>) null).superHashCode();
            return false;
        }
        return false;
    }

    /**
     * Does nothing but update the branch counters; it is not final, so subclasses may give it real
     * work.
     */
    @Override
    public void invalidate() {
        int i = branchState;
        branchSeed = (i + 83) % 128;
        int i2 = i % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
