/*
 * Wraps an Android MifareClassic tag technology, taken from the NfcTagHelper base, to offer key A
 * sector authentication, block reads and raw command exchange. Every method turns platform I/O
 * failures into an RTDEException carrying an Outcome: a TagLostException becomes
 * ERROR_CM_NOT_PRESENT and any other IOException becomes ERROR_CM_IO, each keeping the original
 * exception as its cause. sendAPDU checks its argument before any card I/O and traces the outgoing
 * and returned bytes at FINEST through APDUHelper's logger.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;

import java.io.IOException;

final class MifareClassicHelperImpl extends NfcTagHelper<MifareClassic> implements MifareClassicHelper {

    private static int primaryCounter = 1;
    private static int secondaryCounter;

    public MifareClassicHelperImpl(MifareClassic tech) {
        super(tech);
    }

    @Override
    public final void authenticateSectorWithKeyA(byte[] keyA, int blockNumber) throws RTDEException {
        int i = primaryCounter + 43;
        secondaryCounter = i % 128;
        i = i % 2;
        // Authentication works per sector, so the block number is mapped first: the first 32
        // sectors hold 4 blocks each and the rest 16, so block 6 gives sector 1 and block 130
        // gives sector 32.
        int sector = getTagTechnology().blockToSector(blockNumber);
        try {
            final boolean authenticated;
            authenticated = getTagTechnology().authenticateSectorWithKeyA(sector, keyA);
            // A false return means the card refused the key and the tag is still present; that
            // case is reported as ERROR_CM_UNSUPPORTED, unlike the I/O codes below.
            if (!authenticated) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to authenticate sector " + sector);
            }
        } catch (TagLostException ex) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while trying to authenticate sector " + sector, ex);
        } catch (IOException ex) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IO Exception while trying to authenticate sector " + sector, ex);
        }
        int i1 = secondaryCounter + 23;
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public final byte[] readBlock(int blockNumber) throws RTDEException {
        int i = primaryCounter + 109;
        secondaryCounter = i % 128;
        i = i % 2;
        byte[] data;
        try {
            // The platform requires the sector containing this block to be authenticated
            // beforehand, for example through authenticateSectorWithKeyA, and returns the block's
            // 16 bytes.
            data = getTagTechnology().readBlock(blockNumber);
        } catch (TagLostException ex) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Mifare 4K card removed while trying to read block " + blockNumber, ex);
        } catch (IOException ex) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IO Exception while trying to read block " + blockNumber, ex);
        }
        int i1 = secondaryCounter + 49;
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;

        return data;
    }

    @Override
    public final APDUResponse sendAPDU(byte[] apduBytes) throws RTDEException {
        int i = primaryCounter + 11;
        secondaryCounter = i % 128;
        int i1 = i % 2;
        // A null array and an empty array both skip the exchange and reach the
        // IllegalArgumentException at the end.
        if ((apduBytes != null ? 0 : 1) != 1) {
            int i2 = primaryCounter + 115;
            secondaryCounter = i2 % 128;
            int i3 = i2 % 2;
            if (i3 != 0) {
                ((MifareClassicHelperImpl) null).superHashCode();
            }
            if (apduBytes.length != 0) {
                try {
                    APDUHelper.logger.finest("NFC->CM: " + ByteUtils.byteArrayToString(apduBytes));
                    // The bytes are passed unchanged to the tag's transceive, and the raw reply is
                    // wrapped in an APDUResponse.
                    APDUResponse response = new APDUResponse(getTagTechnology().transceive(apduBytes));
                    APDUHelper.logger.finest("NFC<-CM: " + ByteUtils.byteArrayToString(response.bytes) + "," + response.swBytes);

                    int i4 = secondaryCounter + 33;
                    primaryCounter = i4 % 128;
                    int i5 = i4 % 2;
                    return response;
                } catch (TagLostException ex) {
                    // Card removal during the exchange is checked before the general IOException
                    // for the same subclass reason as in authentication.
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while sending APDUs", ex);
                } catch (IOException ex) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "Exception while sending APDUs", ex);
                }
            }
        }
        // Reached when apduBytes is null or empty; this is an unchecked exception, not an
        // RTDEException with an Outcome.
        throw new IllegalArgumentException("APDU cannot be null or 0-length");
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
