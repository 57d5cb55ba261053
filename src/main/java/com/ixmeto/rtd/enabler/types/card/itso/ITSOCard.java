/*
 * Reads and caches the products stored on an ITSO card. Subclasses supply sector reads, the
 * directory, the shell header and the card type. readProduct uses them to find a directory entry
 * and follow its sector chain through the directory's SCT array. It then reads each sector in the
 * chain and parses the bytes into a CyclicLog for TYP 0x22 or an IPE otherwise. Results are cached
 * per directory index. reload empties the cache, and the next readProduct resizes it from the
 * shell header, with both methods synchronized on the card.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.AbstractCard;
import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.CyclicLog;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.LogDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.IPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Represents a general ITSO Card.
 */
public abstract class ITSOCard extends AbstractCard {
    final static byte[] sectorPattern = { (byte) 0x0, (byte) 0xA5, (byte) 0x5A, (byte) 0xA5, (byte) 0x5A, (byte) 0xA5, (byte) 0x5A,
            (byte) 0xA5 };
    
    /**
     * Holds one slot per directory entry, indexed by the entry's own index. A null slot means that
     * product has not been read yet.
     */
    private final List<Product> products = new ArrayList<Product>();

    private final Logger logger = Logger.getLogger(ITSOCard.class.getName());

    public ITSOCard(APDUHelper apduHelper, String readerId) {
        super(apduHelper, CardType.ITSO, readerId);
    }

    public abstract String getVersion();

    public abstract byte[] readSector(int blockID) throws RTDEException;

    /**
     * The argument is not used. Every instance gets the single sector size from the shell header.
     */
    public int getSectorSize(int instance) {
        return getShellHeader().getSectorSize();
    }

    public abstract ITSOCardType getCardType();

    public abstract Directory getDirFile();

    public abstract ITSOShell getShellHeader();

    public CardInformation getCardInformation() {
        return new CardInformation(this);
    }

    @Override
    public synchronized void reload() throws RTDEException {
        // Once the list is empty, the next readProduct refills it with nulls, so every product is
        // read from the card again.
        products.clear();
    }

    public final synchronized Product readProduct(int index) throws RTDEException {
        // The list is padded to the shell header's directory entry count so that get and set by
        // index work. An entry index at or beyond that count throws outside the try below.
        if (products.size() == 0) {
            for (int i = 0; i < getShellHeader().getNumDirEntries(); i++) {
                products.add(null);
            }
        }

        DirEntry dirEntry = getDirFile().getDirEntry(index);
        if (dirEntry == null) {
            throw new NullPointerException("Dir entry cannot be null");
        }

        // Check if this product file exists in current cache
        if (products.get(dirEntry.getIndex()) != null) {
            logger.info("Returning cached IPE for Dir Entry " + dirEntry.getIndex());
            return products.get(dirEntry.getIndex());
        }

        // No cache - read and parse IPE

        logger.info("Reading TYP" + dirEntry.getTYP() + " IPE (Dir Entry " + dirEntry.getIndex() + ")...");

        // Construct list of all data sectors in the IPE start from it's first sector
        int currentSector = dirEntry.getIPEStartingSector();

        // The SCT is indexed by sector number minus one and holds the next sector in the chain. A
        // sector that points to itself ends the chain. This branch only logs.
        if (getDirFile().getSct() == null || (getDirFile().getSct().length <= currentSector)
                || (getDirFile().getSct()[currentSector - 1] == currentSector)) {

            // No linking info or first sector not linked to another
            logger.info("IPE is in sector " + currentSector);
        } else {
            logger.info("First sector of IPE is " + currentSector + ", next is sector " + getDirFile().getSct()[currentSector - 1]);
        }

        // Read IPE sectors into list
        List<byte[]> sectors = new ArrayList<byte[]>();
        sectors.add(readSector(currentSector));

        // Example: the chain starts at 3, sct[2]=5 and sct[4]=5. Sector 3 is read, next is 5, so 5
        // is read; next becomes sct[4]=5, which equals current, and the loop ends.
        if (getDirFile().getSct() != null && getDirFile().getSct().length > currentSector) {
            // Follow the sector chain until a sector links to itself
            int nextSector = getDirFile().getSct()[currentSector - 1];
            while (currentSector != nextSector) {
                // A next sector that is zero or negative, or at or above the sector count minus
                // two, stops the chain without reading it.
                if ((nextSector >= (getShellHeader().getNumSectors() - 2)) || (nextSector <= 0)) {
                    break;
                }
                logger.info("Reading sector " + nextSector + " of IPE, next is sector " + getDirFile().getSct()[nextSector - 1]);
                sectors.add(readSector(nextSector));
                currentSector = nextSector;
                nextSector = getDirFile().getSct()[nextSector - 1];
            }

            // A chain that stops on 0 is an error for every type except the log (TYP 0x22).
            if (nextSector == 0 && dirEntry.getTYP() != 0x22) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IPE had next SCT entry of 0");
            }
        }

        // Create instance of Product and ensure correct type
        try {
            Product product;

            if (dirEntry.getTYP() == 0x22) {
                // CMD7 holds the log in one 96 byte block; split it into two 48 byte records
                if (getCardType().equals(ITSOCardType.CMD7)) {
                    // For CMD7 the first read block is split into two 48-byte records. copyOfRange
                    // pads with zeros when the block is shorter than 96 bytes.
                    byte[] mifareUltraLightData = sectors.get(0);
                    byte[] cmd7Part1 = Arrays.copyOfRange(mifareUltraLightData, 0, 48);
                    byte[] cmd7Part2 = Arrays.copyOfRange(mifareUltraLightData, 48, 96);
                    sectors.clear();
                    sectors.add(cmd7Part1);
                    sectors.add(cmd7Part2);
                }
                CyclicLog log = new CyclicLog((LogDirEntry) dirEntry, sectors);
                // A log with no current record is only logged, and it is still cached and
                // returned.
                if (log.getCurrentRecord() == null) {
                    logger.severe("Failed to parse records for log");
                }
                product = log;
            } else {
                product = IPE.getInstance((IPEDirEntry) dirEntry, sectors);
            }

            // The product is cached at the entry's own index, which may differ from the index
            // argument.
            products.set(dirEntry.getIndex(), product);
            return product;
        } catch (IndexOutOfBoundsException e) {
            logger.severe("Failed to parse product");
            logger.severe(OtherUtils.getStackTrace(e));
        }

        return null;
    }

    @Override
    public final String getRTDId() {

        // RTD Id is taken from the ISRN field in the Shell Header
        return getShellHeader().getISRN();
    }

    /**
     * @return whether the card's type is supported by the RTD
     */
    @Override
    public final boolean isSupportedByRTD() {
        // Delegates to the subclass's card type.
        return getCardType().isSupportedByRTD();
    }
}
