/*
 * Tests the ITSO card readers against a synthetic card image built byte by byte in this class.
 * image() lays out the sectors, and desfireCard() serves them as DESFire files numbered 15 minus
 * the sector. The fake DesfireCard answers select and read commands in 48-byte frames, with the
 * rest of a file held between calls. The fake MifareCard stores 16-byte blocks and refuses any
 * read outside the sector most recently authenticated. Each test builds its own card, so the
 * pending frame state is never shared, and the b and cat helpers assemble every byte array.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.CyclicLog;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.DirectoryCMD4;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.TransientTicketRecord;
import com.ixmeto.rtd.enabler.types.itso.ipe.CorruptIPE;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type14;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.ixmeto.rtd.enabler.types.itso.ipe.UnsupportedIPE;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Reads a card image built here: shell, directory with its sector chain table, a Type 22 and a
 * Type 23 product each with a value record group in the next sector, a Type 14, an unsupported,
 * a corrupt and an unchained entry, and the cyclic log. The image is served as a DESFire (CMD7)
 * card, file 15 - sector, and a smaller one as MIFARE Classic 1K (CMD1).
 */
public class ITSOCardModelTest {

    /**
     * The shell bytes built by shell() hold this ISRN, and both the shell header and getRTDId are
     * compared with it.
     */
    private static final String ISRN = "633597818912345678";

    @Test
    public void directoryListsEntriesWithTheirStates() throws Exception {
        // The constructor already talks to the card: the failing-select case below throws from the
        // constructor itself.
        ITSOCard card = new ITSOCardCMD7(desfireCard(), "reader 1");
        CardInformation info = card.getCardInformation();

        assertEquals(ITSOCardType.CMD7, info.getCardType());
        assertEquals(ISRN, info.getShellHeader().getISRN());
        assertEquals(ISRN, card.getRTDId());
        assertFalse(info.getShellHeader().isBlocked());
        // Directory indices 1, 3 and 8 to 12 were written as five zero bytes and are left out of
        // the list, so list positions differ from indices. The last entry comes from LOG_ENTRY,
        // whose top six bits 0x22 print as 34.
        assertEquals("0:22:VALID 2:23:VALID 4:10:BLOCKED 5:22:VALID 6:22:UNUSED 7:14:VALID 13:34:LOG",
                info.getIPEHeaderList().stream().map(ITSOCardModelTest::describe).collect(Collectors.joining(" ")));
        // Position 1 holds the Type 23 from directory index 2, because the zero entry at index 1
        // is not listed.
        IPEDirEntry type23 = (IPEDirEntry) info.getIPEHeaderList().get(1);
        // ipeEntry(23, 5, true, ...) splits PTYP 5 across two bytes: 23 << 2 | 5 >> 2 gives 0x5D,
        // and (5 & 3) << 6 | 0x20 gives 0x60.
        assertEquals(5, type23.getPTYP());
        assertTrue(type23.getHasValueGroup());
        // The expiry is 10030 days, 30 days after the issue day 10000 (2024-05-19), so it falls on
        // 2024-06-18.
        assertEquals(utc("2024-06-18T00:00"), type23.getExpiryDate().getTimeInMillis());
    }

    @Test
    public void type22DecodesItsFieldsAndNewestValueRecord() throws Exception {
        Type22 product = (Type22) new ITSOCardCMD7(desfireCard(), "reader 1").readProduct(0);

        assertEquals(utc("2024-05-19T00:00"), product.getIssueDate().getTimeInMillis());
        assertEquals(utc("1998-11-26T10:40"), product.getValidityStartDTS().getTimeInMillis());
        assertEquals(90, product.getExpiryTime());
        assertEquals(1200, product.getAmountPaid().getAmount());
        assertEquals(ITSOCodeResolver.AccomodationClassCode.FIRST, product.getClassCode());
        assertEquals(2, product.getNumChildren());
        assertEquals("5143", product.getValidAtOrFrom().getLOCE().getNLC());
        assertEquals("123456", product.getValidTo().getLOCE().getNLC());
        assertEquals(7, product.getPassDuration());
        // the record with sequence number 7 is newer than the one with 5
        assertEquals(8, product.getNewestVRType22().getNumRemainingPasses());
        assertEquals(utc("2024-06-18T00:00"), product.getNewestVRType22().getCurrentPassExpiry().getTimeInMillis());
        // The expiry time of 90 minutes is added to the pass expiry date, giving 01:30.
        assertTrue(product.toString().contains("ExpiryDateWithTime=2024-06-18T01:30:00"));
    }

    @Test
    public void type23DecodesItsFieldsAndRemainingRides() throws Exception {
        Type23 product = (Type23) new ITSOCardCMD7(desfireCard(), "reader 1").readProduct(2);

        assertEquals(utc("2024-05-19T00:00"), product.getIssueDate().getTimeInMillis());
        assertEquals(1050, product.getExpiryTime());
        assertEquals(600, product.getAmountPaid().getAmount());
        assertEquals(ITSOCodeResolver.AccomodationClassCode.STANDARD, product.getClassCode());
        assertEquals("1234", product.getOrigin().getLOCE().getNLC());
        assertEquals("567890", product.getDestination().getLOCE().getNLC());
        assertEquals(12, product.getNewestVRType23().getCountRemainingRides());
        assertEquals("D4C3B2A1", product.getIPEInstanceID().getISAMID());
        // 1050 minutes is 17:30, the time shown after the 2024-06-18 expiry date.
        assertTrue(product.toString().contains("ExpiryDateWithTime=2024-06-18T17:30:00"));
    }

    @Test
    public void type14ReadsTheFieldsItsSiblingsDeclare() throws Exception {
        Type14 product = (Type14) new ITSOCardCMD7(desfireCard(), "reader 1").readProduct(7);

        assertEquals(0x1234, product.getCPICC());
        assertEquals(ITSOCodeResolver.Gender.FEMALE, product.getGender());
        assertTrue(product.getAreRoundingFlagsEnabled());
        assertEquals(ITSOCodeResolver.ProfileCodeIOP.SENIOR, product.getConcClass());
    }

    @Test
    public void cyclicLogGivesTheCurrentRecord() throws Exception {
        // Asking for the log's directory index returns a CyclicLog rather than a product.
        CyclicLog log = (CyclicLog) new ITSOCardCMD7(desfireCard(), "reader 1").readProduct(13);

        TransientTicketRecord record = log.getCurrentRecord();
        assertEquals(ITSOCodeResolver.EventTypeCode.ENTRY, record.getTTTransactionType());
        assertEquals(utc("1998-11-26T10:40"), record.getDateTimeStamp().getTimeInMillis());
        assertEquals(200, record.getAmountPaid().getAmount());
        assertEquals(ITSOCodeResolver.PaymentMeansCode.CASH, record.getAmountPaid().getMethodOfPayment());
        assertEquals("5143", record.getOriginLocation().getNLC());
        // The log sector is padded with zeros to 96 bytes, and the test expects slot 1 to come
        // back as null rather than a decoded record.
        assertEquals(null, log.getTransientTicketRecords().get(1));
    }

    @Test
    public void unsupportedCorruptAndUnchainedEntries() throws Exception {
        ITSOCard card = new ITSOCardCMD7(desfireCard(), "reader 1");

        // An entry whose TYP has no decoder, or whose data is cut short, comes back as a marker
        // object instead of throwing.
        assertTrue(card.readProduct(4) instanceof UnsupportedIPE);
        assertTrue(card.readProduct(5) instanceof CorruptIPE);
        // A chain that leads to sector 0 is rejected with ERROR_CM_IO rather than read as product
        // data.
        try {
            card.readProduct(6);
            fail("an IPE whose sector links to 0 was read");
        } catch (RTDEException e) {
            assertEquals(Outcome.Code.ERROR_CM_IO, e.getOutcome().getCode());
        }
        try {
            // With an empty file map, every APDU gets the status 91 A0, so SELECT fails inside the
            // constructor and the outcome carries the APDU status code.
            new ITSOCardCMD7(new DesfireCard(new HashMap<>()) {
                @Override
                public APDUResponse sendAPDU(byte[] command) {
                    return new APDUResponse(b(0x91, 0xA0));
                }
            }, "reader 1");
            fail("a card without the ITSO application was taken");
        } catch (RTDEException e) {
            assertEquals(Outcome.Code.ERROR_CM_APDU_SW, e.getOutcome().getCode());
        }
    }

    @Test
    public void mifareClassicCardReadsShellNewerDirectoryAndChainedProduct() throws Exception {
        MifareCard mifare = new MifareCard();
        // Block 0 stays zero and the shell starts at block 1. dirEntries 5 matches the five
        // entries passed to each directory below.
        mifare.putSector(0, cat(new byte[16], shell(5)));
        byte[] type22 = type22();
        // type22() is 52 bytes long: 48 go into sector 1 and the last 4 into sector 2, so reading
        // product 0 has to follow the chain.
        mifare.putSector(1, Arrays.copyOfRange(type22, 0, 48));
        mifare.putSector(2, Arrays.copyOfRange(type22, 48, type22.length));
        // The 16-sector shell needs 13 links, which directory() packs two to a byte into 7 bytes.
        int[] sct = { 2, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // This copy has sequence 4 and the blocked flag, while the copy in sector 15 has sequence
        // 3 and a Type 23 entry. The assertions below expect sequence 4, a blocked shell and a
        // Type 22 product, so the higher sequence is the one used.
        mifare.putSector(14, directory(true, 4, sct, ipeEntry(22, 2, false, 10030), null, null, null, LOG_ENTRY));
        mifare.putSector(15, directory(false, 3, sct, ipeEntry(23, 5, false, 10030), null, null, null, LOG_ENTRY));

        // CMD1 reads go through the block methods, and readBlock throws unless the block's sector
        // was authenticated first.
        ITSOCardCMD1 card = new ITSOCardCMD1(mifare, "reader 2");

        assertEquals(ISRN, card.getShellHeader().getISRN());
        assertEquals(4, card.getDirFile().getDirSeqNum());
        assertTrue(card.getShellHeader().isBlocked());
        // the shell starts one block in: its CRC and full copy are counted from there
        assertTrue(card.getShellHeader().toString().contains("CRC=0xABCD"));
        assertArrayEquals(shell(5), card.getShellHeader().getFullShell());
        assertEquals(1200, ((Type22) card.readProduct(0)).getAmountPaid().getAmount());
    }

    @Test
    public void directoriesWithAFullEmptyOrNoSectorMapAreReadAndPrinted() {
        // 15 sectors: twelve 4-bit links fill the 6-byte map to its last bit
        byte[] shell = shell(5);
        // Shell byte 17 is the sector count and byte 19 the size of the link map. Fifteen sectors
        // give the twelve links below, packed two to a byte into 6.
        shell[17] = 15;
        shell[19] = 6;
        Directory full = new Directory(new ITSOShell(shell, 0), directory(false, 1,
                new int[] { 2, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, ipeEntry(22, 2, false, 10030), null, null, null, LOG_ENTRY), 0, false);
        assertEquals(IPEDirEntry.ProductState.VALID, ((IPEDirEntry) full.getDirEntry(0)).getProductState());
        // 3 sectors leave no links at all
        shell[17] = 3;
        shell[19] = 0;
        Directory empty = new Directory(new ITSOShell(shell, 0), directory(false, 1, new int[0],
                ipeEntry(22, 2, false, 10030), null, null, null, LOG_ENTRY), 0, false);
        assertTrue(empty.toString().endsWith("isShellBlocked=false]"));
        // a CMD4 card's directory is a single entry with no header
        assertTrue(new DirectoryCMD4(ipeEntry(22, 2, false, 10030), 0).toString().endsWith("isShellBlocked=false]"));
    }

    /**
     * Any entry that is not an IPEDirEntry is labelled LOG in place of a product state.
     */
    private static String describe(DirEntry entry) {
        String state = entry instanceof IPEDirEntry ? ((IPEDirEntry) entry).getProductState().name() : "LOG";
        return entry.getIndex() + ":" + entry.getTYP() + ":" + state;
    }

    /**
     * Expected times are UTC epoch millis, so these assertions hold only if the card's calendars
     * decode to those same instants.
     */
    private static long utc(String dateTime) {
        return LocalDateTime.parse(dateTime).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    // ----- the card image -----

    private static final byte[] INSTANCE_AND_SEAL = b(0x12, 0xD4, 0xC3, 0xB2, 0xA1, 0x00, 0x00, 0x01,
            0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A);
    /**
     * This uses the same packing as ipeEntry, with the TYP in the top six bits: 0x22 << 2 | 0x02
     * is 0x8A.
     */
    private static final byte[] LOG_ENTRY = b(0x22 << 2 | 0x02, 1, 0, 0, 0); // normal mode, offset 1

    /** Full shell without MCRN: ISRN, 16 sectors of 48 bytes, the given directory size, SCT 7. */
    private static byte[] shell(int dirEntries) {
        // Byte 18 must match the number of entries passed to directory(), for example 14 in
        // image(). The last two bytes, 0xAB 0xCD, are what the header prints as CRC=0xABCD.
        return b(0x18, 0x10, 0x63, 0x35, 0x97, 0x81, 0x89, 0x12, 0x34, 0x56, 0x78, 0x01, 0x00, 0x01,
                0x27, 0x2E, 48, 16, dirEntries, 7, 0, 0, 0xAB, 0xCD);
    }

    /**
     * Each entry is 5 bytes, with the expiry days big-endian in bytes 2 and 3. For example,
     * ipeEntry(22, 2, true, 10030) gives 0x58, 0xA0, 0x27, 0x2E, 0x00.
     */
    private static byte[] ipeEntry(int typ, int ptyp, boolean valueGroup, int expiryDays) {
        return b(typ << 2 | ptyp >> 2, (ptyp & 3) << 6 | (valueGroup ? 0x20 : 0), expiryDays >> 8, expiryDays & 0xFF, 0);
    }

    /** Header (one log entry, shell blocked flag), entries, 13 packed 4-bit SCT links, sequence, instance, seal. */
    private static byte[] directory(boolean shellBlocked, int sequence, int[] sct, byte[]... entries) {
        // Byte 0 is zero, and the high nibble of byte 1 is 2, or 3 when the shell is blocked.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(0x00);
        os.write((shellBlocked ? 0x03 : 0x02) << 4);
        for (byte[] entry : entries) {
            // A null slot becomes five zero bytes, and only the first 5 bytes of any given entry
            // are written.
            os.write(entry == null ? new byte[5] : entry, 0, 5);
        }
        for (int i = 0; i < sct.length; i += 2) {
            // Links are packed high nibble first, and an odd count pads the last low nibble with
            // 0, so 13 links take 7 bytes.
            os.write(sct[i] << 4 | (i + 1 < sct.length ? sct[i + 1] : 0));
        }
        os.write(sequence);
        // This skips the first byte and the last two bytes of INSTANCE_AND_SEAL, appending bytes 1
        // to 13.
        os.write(INSTANCE_AND_SEAL, 1, 13);
        return os.toByteArray();
    }

    /** Revision 1, valid at or from, valid to and pass duration present. */
    private static byte[] type22() {
        // The result is 36 data bytes plus the 16-byte INSTANCE_AND_SEAL, 52 in all. That is more
        // than one 48-byte frame or sector, so every read of it needs a second frame or sector.
        return cat(b(0x24, 0xE1, 0x00, 0x01, 0x02, 0x00, 0x01, 0x05,
                0x9C, 0x40, 0x2D, 0x00, // issued day 10000, expiry time 90 minutes
                0x23, 0x0F, 0x42, 0x40, // class FIRST, validity code 3, valid from minute 1000000
                0x07, 0x00, 0x01, 0x02, 0x00, 0x00, 0x04, 0xB0, 0x00, 0x00, // 1 adult, 2 children, 1200
                0x02, 0x02, 0x51, 0x43, 0x07, 0x03, 0x12, 0x34, 0x56, 0x07), INSTANCE_AND_SEAL);
    }

    /**
     * Sector 0 holds the shell, sector 15 the directory, and the other sectors hold product, value
     * record and log data. Sector 5 is all zeros and sector 6 a truncated copy.
     */
    public static Map<Integer, byte[]> image() {
        Map<Integer, byte[]> sectors = new HashMap<>();
        sectors.put(0, shell(14));
        sectors.put(15, directory(false, 1, new int[] { 2, 15, 4, 15, 14, 15, 0, 15, 0, 0, 0, 0, 0 },
                ipeEntry(22, 2, true, 10030), null, ipeEntry(23, 5, true, 10030), null,
                ipeEntry(10, 0, false, 10030), ipeEntry(22, 2, false, 10030), ipeEntry(22, 2, false, 10030),
                ipeEntry(14, 0, false, 10030), null, null, null, null, null, LOG_ENTRY));
        sectors.put(1, type22());
        sectors.put(2, cat(b(0x20, 0x60, // two Type 22 value records
                0xA0, 0x05, 0x0F, 0x42, 0x40, 0xD4, 0xC3, 0xB2, 0xA1, 0x01, 10 << 2, 0, 0, 0, 0,
                0xA0, 0x07, 0x0F, 0x42, 0x40, 0xD4, 0xC3, 0xB2, 0xA1, 0x02, 8 << 2, 0, 0, 0x27, 0x2E),
                INSTANCE_AND_SEAL));
        sectors.put(3, cat(b(0x24, 0x61, 0x00, 0x01, 0x02, 0x00, 0x05,
                0x27, 0x10, 0x14, 0x1A, 0x02, // issued day 10000, validity code 2, expiry 1050, STANDARD
                0x01, 0x00, 0x00, 0x00, 0x02, 0x58, 0x00, 0x00, 0x11, 0x22, 0x33, 0x44, 0x03, 0x00, 0x00,
                0x02, 0x02, 0x12, 0x34, 0x07, 0x03, 0x56, 0x78, 0x90), INSTANCE_AND_SEAL));
        sectors.put(4, cat(b(0x14, 0x20, // one Type 23 value record
                0x90, 0x01, 0x0F, 0x42, 0x40, 0xD4, 0xC3, 0xB2, 0xA1, 0x01, 12, 1, 0, 0, 0, 0, 0, 0),
                INSTANCE_AND_SEAL));
        sectors.put(5, new byte[16]);
        // Only the first 8 of the 52 Type 22 bytes are kept here.
        sectors.put(6, Arrays.copyOf(type22(), 8));
        sectors.put(7, type22());
        sectors.put(8, cat(b(0x14, 0x01, 0x00, 0x12, 0x34, 0x04, 0x85, 0x00, 0x00, 0x00, 0x2A, 0x27, 0x2E,
                0x01, 0x00, 0x00, 0x00, 0x64, 0x01, 0x04), INSTANCE_AND_SEAL));
        // copyOf pads the log record and seal with zeros up to 96 bytes.
        sectors.put(14, Arrays.copyOf(cat(b(0x24, 0x00, 0x00, 0x91, 0x0F, 0x42, 0x40, // amount and origin, ENTRY
                0x10, 0x00, 0xC8, 0x00, 0x00, 0x02, 0x51, 0x43, 0, 0, 0, 0, 0), INSTANCE_AND_SEAL), 96));
        return sectors;
    }

    private static DesfireCard desfireCard() {
        Map<Integer, byte[]> files = new HashMap<>();
        // The file number is 15 minus the sector, so directory sector 15 becomes file 0 and shell
        // sector 0 becomes file 15.
        image().forEach((sector, data) -> files.put(15 - sector, data));
        return new DesfireCard(files);
    }

    /** A card that stays in the field. */
    abstract static class Link implements APDUHelper {
        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void close() {
        }

        @Override
        public void invalidate() {
        }
    }

    /** Answers SELECT APPLICATION of the ITSO AID and READ DATA, 48 bytes a frame. */
    static class DesfireCard extends Link {
        private final Map<Integer, byte[]> files;
        /**
         * This holds the unsent rest of the file being read. It is null when no read is in
         * progress.
         */
        private byte[] pending;

        DesfireCard(Map<Integer, byte[]> files) {
            this.files = files;
        }

        @Override
        public APDUResponse sendAPDU(byte[] command) {
            // The switch dispatches on the instruction byte. Status 91 1C is returned for any
            // command this fake does not model.
            switch (command[1]) {
            case 0x5A:
                // Bytes 5 to 7 of the command are compared with the application ID this fake
                // accepts; any other ID gets 91 A0.
                boolean itso = Arrays.equals(Arrays.copyOfRange(command, 5, 8), b(0xA0, 0x02, 0x16));
                return new APDUResponse(b(0x91, itso ? 0x00 : 0xA0));
            case (byte) 0xBD:
                // The file number is byte 5. An unknown file leaves pending null, so frame()
                // answers 91 F0.
                pending = files.get((int) command[5]);
                return frame();
            case (byte) 0xAF:
                return frame();
            default:
                return new APDUResponse(b(0x91, 0x1C));
            }
        }

        /**
         * Each frame sends up to 48 bytes followed by 91 AF while more remains, or 91 00 at the
         * end. A 52-byte file goes out as 48 bytes plus 91 AF, then 4 bytes plus 91 00. A
         * continuation sent after the last frame finds pending null and gets 91 F0.
         */
        private APDUResponse frame() {
            if (pending == null) {
                return new APDUResponse(b(0x91, 0xF0));
            }
            int length = Math.min(48, pending.length);
            boolean more = pending.length > length;
            byte[] answer = cat(Arrays.copyOf(pending, length), b(0x91, more ? 0xAF : 0x00));
            pending = more ? Arrays.copyOfRange(pending, length, pending.length) : null;
            return new APDUResponse(answer);
        }
    }

    /** 1K card: 16 sectors of 4 blocks, read after key A authentication of the sector. */
    static class MifareCard extends Link implements MifareClassicHelper {
        /**
         * 16 sectors of 4 blocks each. putSector never writes the fourth block of a sector, so it
         * stays zero.
         */
        private final byte[][] blocks = new byte[64][16];
        /**
         * -1 means no sector is authenticated, and only one sector is open at a time.
         */
        private int authenticatedSector = -1;

        @Override
        public APDUResponse sendAPDU(byte[] command) {
            // Any APDU throws, so the CMD1 reader must use only the block methods.
            throw new UnsupportedOperationException();
        }

        void putSector(int sector, byte[] data) {
            for (int i = 0; i < 3; i++) {
                // Data is padded or cut to 48 bytes and split across the sector's first three
                // blocks; sector 14, for example, fills blocks 56 to 58.
                blocks[sector * 4 + i] = Arrays.copyOfRange(Arrays.copyOf(data, 48), i * 16, i * 16 + 16);
            }
        }

        @Override
        public void authenticateSectorWithKeyA(byte[] keyA, int blockNumber) {
            // Any key is accepted. Only the sector of the block, blockNumber / 4, is remembered.
            authenticatedSector = blockNumber / 4;
        }

        @Override
        public byte[] readBlock(int blockNumber) throws RTDEException {
            if (blockNumber / 4 != authenticatedSector) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "sector not authenticated");
            }
            // A copy is returned, so the caller cannot alter the stored block.
            return blocks[blockNumber].clone();
        }
    }

    /**
     * Each int is narrowed to its low 8 bits, so 0x91 becomes a negative byte and 10 << 2 becomes
     * 40.
     */
    private static byte[] b(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            os.write(part, 0, part.length);
        }
        return os.toByteArray();
    }
}
