package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Build;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;

import java.io.IOException;
import java.util.Arrays;

/**
 * Sends APDUs over an IsoDep tag. It can keep the link busy with empty transceives between a
 * presence check and the next real command.
 */
class AndroidAPDUHelper extends NfcTagHelper<IsoDep> implements APDUHelper
{
    public AndroidAPDUHelper(IsoDep tagTech) {
        super(tagTech);
    }

    // Presence check APDU; seeing it starts the empty-transceive worker thread below
    private final byte[] presenceCheckApdu = new byte[]{ (byte)0x90, 0x0A, 0, 0, 0x01, 0x01, 0 };

    // Worker thread that keeps issuing empty transceives after a presence check
    Thread presenceThread = null;

    /**
     * Send APDU to card emulation
     * @param apdu apdu to send, should not be a 0-length or null array
     * @return APDUResponse response
     * @throws RTDEException on an I/O error or when the card is removed
     */
    @Override
    public synchronized APDUResponse sendAPDU(byte[] apdu) throws RTDEException {
        try {
            // Detect the PC APDU, and if not seen, end the dummy transceive thread. Otherwise, start it.
            boolean isPC = Arrays.equals(apdu, presenceCheckApdu);

            // Any APDU other than the presence check stops the worker before its own transceive.
            // interrupt only signals, so the worker exits at its next check or sleep.
            if (!isPC)
            {
                if (presenceThread != null) {
                    APDUHelper.logger.finest("StopSupressPresenceCheck");
                    presenceThread.interrupt();
                    presenceThread = null;
                }
            }
            else
            {
                // Only started on devices without the com.nxp.mifare feature, above Jelly Bean
                if (!AndroidConfigManager.appContext.getPackageManager().hasSystemFeature("com.nxp.mifare")
                    && ( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN))
                {
                    // We also want to kill the worker thread
                    APDUHelper.logger.fine("StartSupressPresenceCheck");
                    // The old worker is interrupted before it is replaced, so its next sleep
                    // throws and it stops.
                    if (presenceThread != null)
                        presenceThread.interrupt();

                        // The new worker thread transmits an empty byte array over the dep
                        // every 0.1sec until it is interrupted or 100 attempts are made.
                        presenceThread = new Thread() {
                            private AndroidAPDUHelper owner = AndroidAPDUHelper.this;
                            @Override
                            public void run() {
                                // Each pass also waits on the transceive itself, so the total can
                                // run past 100 × 100 ms.
                                for (int i = 0; i < 100; i++) // roughly 10 seconds
                                {
                                    if (isInterrupted())
                                        break;
                                    try {
                                        APDUHelper.logger.finest("Firing Empty Transceive: " + i);
                                        owner.getTagTechnology().transceive(new byte[0]);
                                    } catch (IOException ioe) {
                                        // ignored; the next attempt follows after the pause
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ie) {
                                        break;
                                    }
                                }
                            }
                        };
                        presenceThread.start();
                    }
            }



            // This check comes after the presence-check handling. A null or empty APDU still stops
            // a running worker, then fails with IllegalArgumentException, which is not wrapped in
            // RTDEException.
            if (apdu == null || apdu.length == 0)
                throw new IllegalArgumentException("APDU cannot be null or 0-length");

            // Always send, and log both directions at the finest level
            APDUHelper.logger.finest("NFC->CM: " + ByteUtils.byteArrayToString(apdu));
            APDUResponse toReturn = new APDUResponse(getTagTechnology().transceive(apdu));
            APDUHelper.logger.finest("NFC<-CM: " + ByteUtils.byteArrayToString(toReturn.bytes) + "," + toReturn.swBytes);

            return toReturn;
        } catch (TagLostException e) {
            // TagLostException extends IOException, so this catch has to come first. Otherwise
            // card removal would be reported as an I/O error.
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while sending APDUs", e);
        } catch (IOException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "Exception while sending APDUs", e);
        }
    }
}
