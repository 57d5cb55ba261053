/*
 * Unlike Android's NFC service, this tag service never holds NDEF data (every NDEF call fails or
 * gives nothing), cannot rediscover a tag, and takes no notice of handles or timeouts.
 */
package itso.card;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NFC travel card, a device that cannot be had here: a simulated card that
 * answers from a card image. It is the tag service behind an android.nfc.Tag, so the app reaches
 * it through IsoDep, MifareClassic or MifareUltralight as on a phone.
 * <ul>
 * <li>ISO 7816 card (NfcA + IsoDep): SELECT by name (the application's DF), by file id and by
 * path, READ BINARY of the selected file or by short file id, GET CHALLENGE; other commands get an
 * error status word.</li>
 * <li>MIFARE DESFire card (NfcA + IsoDep): native commands wrapped in APDUs (CLA 0x90): SELECT
 * APPLICATION, READ DATA and ADDITIONAL FRAME, 59 bytes a frame.</li>
 * <li>MIFARE Classic 1K/4K (NfcA + MifareClassic): authenticate a sector with the key A kept in its
 * trailer block (a wrong key gets no answer), then read its blocks.</li>
 * <li>MIFARE Ultralight (NfcA + MifareUltralight): read four pages at a time.</li>
 * <li>a plain NFC-A tag, which answers nothing.</li>
 * </ul>
 * A card taken away ({@link #removeAfter}) fails every later exchange as a lost tag.
 */
public final class SimulatedCard extends INfcTag.Stub {

    private static final int NFC_A = 1;
    private static final int ISO_DEP = 3;
    private static final int MIFARE_CLASSIC = 8;
    private static final int MIFARE_ULTRALIGHT = 9;
    private static final int PARAM_SFI = 0x0F;

    private final byte[] uid;
    private final int[] techs;
    private final Bundle[] extras;
    private final byte[] aid;
    private final int dfFid;
    private final byte[] paramEF;
    private final Map<Integer, byte[]> files;
    private final byte[] memory;
    private final int desfireAid;
    private final Map<Integer, byte[]> desfireFiles;
    private boolean desfireSelected;
    private byte[] pendingFrames;
    private final SecureRandom random = new SecureRandom();

    private boolean present = true;
    private int commandsLeft = -1;
    private boolean dfSelected;
    private byte[] selectedFile;
    private int authenticatedSector = -1;

    private SimulatedCard(byte[] uid, int tech, Bundle techExtras, short sak, byte[] aid, int dfFid,
                          byte[] paramEF, Map<Integer, byte[]> files, byte[] memory, int desfireAid,
                          Map<Integer, byte[]> desfireFiles) {
        this.uid = uid;
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", sak);
        nfcA.putByteArray("atqa", new byte[] { 0x44, 0 });
        this.techs = tech == NFC_A ? new int[] { NFC_A } : new int[] { NFC_A, tech };
        this.extras = tech == NFC_A ? new Bundle[] { nfcA } : new Bundle[] { nfcA, techExtras };
        this.aid = aid;
        this.dfFid = dfFid;
        this.paramEF = paramEF;
        this.files = files;
        this.memory = memory;
        this.desfireAid = desfireAid;
        this.desfireFiles = desfireFiles;
    }

    /**
     * An ISO 7816 card whose application (DF name aid, file id dfFid) holds the parameter file and
     * the files keyed by file id.
     */
    public static SimulatedCard isoDep(byte[] uid, byte[] aid, int dfFid, byte[] paramEF, Map<Integer, byte[]> files) {
        return new SimulatedCard(uid, ISO_DEP, new Bundle(), (short) 0x20, aid, dfFid, paramEF, new HashMap<>(files), null, 0, null);
    }

    /**
     * A MIFARE Classic card of 1024 (1K) or 4096 (4K) bytes of blocks.
     */
    public static SimulatedCard mifareClassic(byte[] uid, byte[] blocks) {
        return new SimulatedCard(uid, MIFARE_CLASSIC, new Bundle(), (short) (blocks.length > 1024 ? 0x18 : 0x08),
                null, 0, null, null, blocks.clone(), 0, null);
    }

    /**
     * A MIFARE Ultralight card of the given pages (4 bytes each); its uid starts with NXP's 0x04.
     */
    public static SimulatedCard ultralight(byte[] uid, byte[] pages) {
        return new SimulatedCard(uid, MIFARE_ULTRALIGHT, new Bundle(), (short) 0, null, 0, null, null, pages.clone(), 0, null);
    }

    /**
     * A DESFire card with one application (3-byte id) holding the data files keyed by number.
     */
    public static SimulatedCard desfire(byte[] uid, int aid, Map<Integer, byte[]> files) {
        return new SimulatedCard(uid, ISO_DEP, new Bundle(), (short) 0x20, null, 0, null, null, null, aid, new HashMap<>(files));
    }

    public static SimulatedCard nfcA(byte[] uid) {
        return new SimulatedCard(uid, NFC_A, null, (short) 0x08, null, 0, null, null, null, 0, null);
    }

    /**
     * @return a new tag of this card, as the NFC service hands it over when the card is tapped
     */
    public Tag tag() {
        return new Tag(uid, techs, extras, 1, 1L, this);
    }

    /**
     * The card is taken away once it has answered the given number of further exchanges (0: now).
     */
    public synchronized void removeAfter(int exchanges) {
        commandsLeft = exchanges;
        present = exchanges > 0;
    }

    @Override
    public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (!present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        byte[] answer = null;
        if (data.length > 0) {
            answer = techs[techs.length - 1] == ISO_DEP ? apdu(data)
                    : techs[techs.length - 1] == MIFARE_CLASSIC ? mifareClassic(data)
                    : techs[techs.length - 1] == MIFARE_ULTRALIGHT ? ultralight(data) : null;
        }
        if (commandsLeft > 0 && --commandsLeft == 0) {
            present = false;
        }
        return answer == null ? new TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
    }

    private byte[] apdu(byte[] c) {
        if (c.length < 4) {
            return sw(0x6700);
        }
        if ((c[0] & 0xFF) == 0x90 && desfireFiles != null) {
            return desfire(c);
        }
        if (c[0] != 0) {
            return sw(0x6E00);
        }
        int p1 = c[2] & 0xFF;
        byte[] body = c.length > 5 ? Arrays.copyOfRange(c, 5, Math.min(c.length, 5 + (c[4] & 0xFF))) : new byte[0];
        switch (c[1] & 0xFF) {
            case 0xA4:
                return select(p1, body);
            case 0xB0:
                // In the application's DF, a short file id names its parameter file or its storage
                // file (0x0100); in a selected file it names that file's storage.
                byte[] file = (p1 & 0x80) != 0 && dfSelected
                        ? ((p1 & 0x1F) == PARAM_SFI ? paramEF : files.get(0x0100)) : selectedFile;
                if (file == null) {
                    return sw(0x6A82);
                }
                int offset = (p1 & 0x80) == 0 ? (p1 << 8 | (c[3] & 0xFF)) : (c[3] & 0xFF);
                int le = c.length == 5 && c[4] != 0 ? c[4] & 0xFF : 256;
                if (offset > file.length) {
                    return sw(0x6B00);
                }
                return withSw(Arrays.copyOfRange(file, offset, Math.min(file.length, offset + le)), 0x9000);
            case 0x84:
                byte[] challenge = new byte[c.length == 5 && c[4] != 0 ? c[4] & 0xFF : 8];
                random.nextBytes(challenge);
                return withSw(challenge, 0x9000);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] body) {
        if (p1 == 0x04) {
            if (aid == null || !Arrays.equals(aid, body)) {
                return sw(0x6A82);
            }
            dfSelected = true;
            selectedFile = null;
            byte[] fci = new byte[4 + aid.length];
            fci[0] = 0x6F;
            fci[1] = (byte) (2 + aid.length);
            fci[2] = (byte) 0x84;
            fci[3] = (byte) aid.length;
            System.arraycopy(aid, 0, fci, 4, aid.length);
            return withSw(fci, 0x9000);
        }
        if ((p1 == 0x00 || p1 == 0x08) && body.length >= 2 && body.length % 2 == 0 && aid != null) {
            int fid = (body[body.length - 2] & 0xFF) << 8 | (body[body.length - 1] & 0xFF);
            boolean inDf = body.length == 2 ? (p1 == 0x08 || dfSelected || fid == dfFid)
                    : ((body[body.length - 4] & 0xFF) << 8 | (body[body.length - 3] & 0xFF)) == dfFid;
            if (fid == dfFid) {
                dfSelected = true;
                selectedFile = null;
                return sw(0x9000);
            }
            if (inDf && files.containsKey(fid)) {
                dfSelected = false;
                selectedFile = files.get(fid);
                return sw(0x9000);
            }
        }
        return sw(0x6A82);
    }

    private byte[] desfire(byte[] c) {
        switch (c[1] & 0xFF) {
            case 0x5A:
                desfireSelected = c.length >= 8 && ((c[5] & 0xFF) | (c[6] & 0xFF) << 8 | (c[7] & 0xFF) << 16) == desfireAid;
                return sw(desfireSelected ? 0x9100 : 0x91A0);
            case 0xBD:
                byte[] file = desfireSelected && c.length >= 12 ? desfireFiles.get(c[5] & 0xFF) : null;
                if (file == null) {
                    return sw(0x91F0);
                }
                int offset = (c[6] & 0xFF) | (c[7] & 0xFF) << 8 | (c[8] & 0xFF) << 16;
                int length = (c[9] & 0xFF) | (c[10] & 0xFF) << 8 | (c[11] & 0xFF) << 16;
                if (offset + length > file.length) {
                    return sw(0x91BE);
                }
                pendingFrames = Arrays.copyOfRange(file, offset, length == 0 ? file.length : offset + length);
                return desfireFrame();
            case 0xAF:
                return pendingFrames == null ? sw(0x91CA) : desfireFrame();
            default:
                return sw(0x911C);
        }
    }

    private byte[] desfireFrame() {
        int length = Math.min(59, pendingFrames.length);
        byte[] frame = Arrays.copyOf(pendingFrames, length);
        pendingFrames = pendingFrames.length > length ? Arrays.copyOfRange(pendingFrames, length, pendingFrames.length) : null;
        return withSw(frame, pendingFrames != null ? 0x91AF : 0x9100);
    }

    private byte[] mifareClassic(byte[] c) {
        int block = c.length > 1 ? c[1] & 0xFF : -1;
        if (block < 0 || block * 16 >= memory.length) {
            return null;
        }
        int sector = block < 128 ? block / 4 : 32 + (block - 128) / 16;
        // Only key A (command 0x60) authenticates here; a key B attempt, which a MIFARE Classic
        // card accepts, gets no answer.
        if ((c[0] & 0xFF) == 0x60 && c.length == 12) {
            int trailer = sector < 32 ? sector * 4 + 3 : 128 + (sector - 32) * 16 + 15;
            boolean keyOk = Arrays.equals(Arrays.copyOfRange(c, 6, 12),
                    Arrays.copyOfRange(memory, trailer * 16, trailer * 16 + 6));
            authenticatedSector = keyOk ? sector : -1;
            return keyOk ? new byte[0] : null;
        }
        if ((c[0] & 0xFF) == 0x30 && sector == authenticatedSector) {
            // A trailer block is read back with its key A as stored, whereas a MIFARE Classic card
            // always returns key A as zeros.
            return Arrays.copyOfRange(memory, block * 16, block * 16 + 16);
        }
        return null;
    }

    private byte[] ultralight(byte[] c) {
        if ((c[0] & 0xFF) != 0x30 || c.length != 2) {
            return null;
        }
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            // A start page past the last one wraps round instead of being refused as on a real
            // Ultralight; reads that start near the end roll over to page 0, as on the card.
            out[i] = memory[((c[1] & 0xFF) * 4 + i) % memory.length];
        }
        return out;
    }

    private static byte[] sw(int sw) {
        return withSw(new byte[0], sw);
    }

    private static byte[] withSw(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    @Override
    public synchronized int connect(int handle, int tech) {
        return present ? 0 : -1;
    }

    @Override
    public synchronized int reconnect(int handle) {
        dfSelected = false;
        selectedFile = null;
        authenticatedSector = -1;
        desfireSelected = false;
        pendingFrames = null;
        return present ? 0 : -1;
    }

    @Override
    public int[] getTechList(int handle) {
        return techs;
    }

    @Override
    public boolean isNdef(int handle) {
        return false;
    }

    @Override
    public synchronized boolean isPresent(int handle) {
        return present;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return null;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        return -1;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return -1;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return false;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return -1;
    }

    @Override
    public Tag rediscover(int handle) {
        return null;
    }

    @Override
    public int setTimeout(int tech, int timeout) {
        // The timeout is dropped and 0 is reported as success; transceive answers at once, so no
        // exchange ever times out, unlike on Android's service.
        return 0;
    }

    @Override
    public int getTimeout(int tech) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int tech) {
        // This is fixed for every technology, whereas Android's service reports the NFC
        // controller's own limit for each technology.
        return 261;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        // Every tag is reported current whatever its cookie, so a Tag kept from an earlier tap
        // stays usable, whereas Android's service refuses one once a newer tag has been found.
        return true;
    }
}
