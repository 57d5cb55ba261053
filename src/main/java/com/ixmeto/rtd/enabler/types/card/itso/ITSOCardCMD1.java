package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;

import java.util.logging.Logger;

/**
 * Represents an CMD1 ITSO Card that exposes the mifare classic interface.
 */
public final class ITSOCardCMD1 extends ITSOCardMifareClassic {

    private Directory directory;

    private Logger logger = Logger.getLogger(ITSOCardCMD1.class.getName());

    public ITSOCardCMD1(MifareClassicHelper mifareClassicHelper, String readerId) throws RTDEException {
        super(mifareClassicHelper, readerId);

        // Check integrity of card and set properties
        logger.info("Checking if card is CMD1 (Mifare Classic 1K)...");
        // The "Card is CMD1" message is only reached if refreshCard returns without throwing.
        refreshCard();
        logger.info("Card is CMD1.");
    }

    @Override
    public final ITSOCardType getCardType() {
        return ITSOCardType.CMD1;
    }

    @Override
    public final Directory getDirFile() {
        return directory;
    }

    /**
     * Reload contents of the Mifare Card
     *
     * @throws RTDEException if the directory files cannot be parsed
     */
    @Override
    public final synchronized void reload() throws RTDEException {
        // The product cache is cleared first, so products are read again against the newly chosen
        // directory.
        super.reload();
        try {
            // Use the newer of the two directory copies in sectors 14 and 15
            Directory directory0 = new Directory(getShellHeader(), readSector(14), 0, false);
            Directory directory1 = new Directory(getShellHeader(), readSector(15), 0, false);
            // When neither copy is newer, the copy from sector 15 is used.
            if (!directory0.isNewerThan(directory1)) {
                this.directory = directory1;
            } else {
                this.directory = directory0;
            }
            // The blocked state from the shell header is applied only to the chosen copy.
            directory.setShellBlocked(getShellHeader());
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directory files for Mifare 1K", e);
        }
    }

    @Override
    public final byte[] readSector(int instance) throws RTDEException {
        return super.readSector(instance);
    }
}
