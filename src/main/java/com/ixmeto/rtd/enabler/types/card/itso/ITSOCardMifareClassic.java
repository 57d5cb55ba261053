/*
 * Reads ITSO data from MIFARE Classic by authenticating a sector with key A and concatenating its
 * data blocks. reload parses the shell from sector 0 and keeps it for getShellHeader. Subclasses
 * call this reload, then read their directory through readSector and firstBlockOfSector.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;

import java.io.ByteArrayOutputStream;

/**
 * An ITSO card on MIFARE Classic (CMD1 1K, CMD3 4K). A sector's data is its blocks without the
 * trailer: 3 blocks in sectors 0 to 31, 15 in sectors 32 to 39. The shell is in blocks 1 and 2,
 * after the manufacturer block.
 */
public abstract class ITSOCardMifareClassic extends ITSOCard {

	/**
	 * The same key A is used for every sector this class reads.
	 */
	private static final byte[] KEY_A = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
	private static final int BLOCK_SIZE = 16;

	private final MifareClassicHelper mifareClassicHelper;
	private ITSOShell shell = null;

	public ITSOCardMifareClassic(MifareClassicHelper mifareClassicHelper, String readerId) {
		super(mifareClassicHelper, readerId);
		this.mifareClassicHelper = mifareClassicHelper;
	}

	/**
	 * Reads the shell; subclasses then read their directory.
	 */
	@Override
	public void reload() throws RTDEException {
		super.reload();
		// Sector 0 gives 48 bytes (blocks 0 to 2), and the shell is parsed from byte 16, after
		// block 0.
		byte[] sector = readPhysicalSector(0);
		try {
			shell = new ITSOShell(sector, BLOCK_SIZE);
		} catch (IndexOutOfBoundsException e) {
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse shell for Mifare Classic", e);
		}
	}

	@Override
	public byte[] readSector(int sectorNumber) throws RTDEException {
		// Sector numbers are physical; unlike CMD7, no mapping is applied.
		return readPhysicalSector(sectorNumber);
	}

	private byte[] readPhysicalSector(int sectorNumber) throws RTDEException {
		int firstBlock = firstBlockOfSector(sectorNumber);
		// E.g. sector 5 starts at block 20 and reads blocks 20 to 22, 48 bytes. Sector 33 starts
		// at block 144 and reads blocks 144 to 158, 240 bytes. The trailer block is never read.
		int dataBlocks = (sectorNumber < 32 ? 4 : 16) - 1;
		// One authentication covers the whole sector; the first block only identifies which sector
		// to authenticate.
		mifareClassicHelper.authenticateSectorWithKeyA(KEY_A, firstBlock);
		ByteArrayOutputStream os = new ByteArrayOutputStream(dataBlocks * BLOCK_SIZE);
		for (int block = firstBlock; block < firstBlock + dataBlocks; block++) {
			byte[] data = mifareClassicHelper.readBlock(block);
			os.write(data, 0, data.length);
		}
		return os.toByteArray();
	}

	/**
	 * Sectors 0 to 31 have 4 blocks, sectors 32 to 39 (4K only) have 16.
	 */
	protected int firstBlockOfSector(int sectorNumber) {
		// Sector 32 starts at block 128, just after the thirty-two 4-block sectors.
		return sectorNumber < 32 ? sectorNumber * 4 : 128 + (sectorNumber - 32) * 16;
	}

	@Override
	public ITSOShell getShellHeader() {
		return shell;
	}

	@Override
	public String getVersion() {
		return ByteUtils.byteArrayToString(sectorPattern);
	}
}
