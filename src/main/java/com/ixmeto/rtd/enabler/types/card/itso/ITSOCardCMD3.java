package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;

import java.util.logging.Logger;

/*
Class ITSOCardCMD3: An ITSO Smartcard implementation capable of working with CMD3 (Mifare Classic 4k)
 */
public class ITSOCardCMD3 extends ITSOCardMifareClassic {

	private Directory directory;
    private Logger logger = Logger.getLogger(ITSOCardCMD3.class.getName());
	// directory indices are swizzled compared the sector map
    private static final int[] sectorMap = new int[]{
											16,1,17,18,19,20,21,22,
											23,24,32,33,34,35,2,3,
											4,5,6,7,8,9,10,11,
											12,13,14,15,25,26,27,28,
											29,30,31,36,37,38,39,0};

	public ITSOCardCMD3(final MifareClassicHelper mifareClassicHelper, final String readerId) throws RTDEException {
		super(mifareClassicHelper, readerId);
        logger.info("Checking if card is CMD3 (Mifare Classic 4K)...");
		refreshCard();
        logger.info("Card is CMD3.");
	}

	@Override
	public final synchronized void reload() throws RTDEException {
		super.reload();

		// read both directory files
		byte[] sector = readSector(38);
		// Logical sector 38 maps to physical sector 39. Its two 112-byte copies start at offsets 0
		// and 128, so the read must return at least 240 bytes.
		byte[] d1 = new byte[112];
		byte[] d2 = new byte[112];
		System.arraycopy(sector, 0, d1, 0, d1.length);
		System.arraycopy(sector, 128, d2, 0, d2.length);
		
		// parse DirectoryFile and choose newer one
		try {
			Directory df1 = new Directory(getShellHeader(), d1, 0, false);
			Directory df2 = new Directory(getShellHeader(), d2, 0, false);
			// If df1 is not newer, df2 is used.
			this.directory = df1.isNewerThan(df2) ? df1 : df2;
			directory.setShellBlocked(getShellHeader());
		}
		catch (IndexOutOfBoundsException e) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directory files for Mifare 4K", e);
		}
	}
	
	@Override
	public ITSOCardType getCardType() {
		return ITSOCardType.CMD3;
	}

	@Override
	public Directory getDirFile() {
		return directory;
	}

	@Override
	public int getSectorSize(final int sector) {
		// The index is a logical directory sector, 0 to 39; others throw
		// ArrayIndexOutOfBoundsException. The size is that of the data readSector returns: the
		// sector's blocks without the trailer (3, or 15 in physical sectors 32 to 39), and the
		// shift multiplies by 16, the Mifare Classic block size.
		return (sectorMap[sector] < 32 ? 3 : 15) << 4;
	}

	@Override
	public byte[] readSector(int sectorNumber)
			throws RTDEException {
		// translate directory address to sector address
		sectorNumber = sectorMap[sectorNumber];
		// For example, logical 0 reads physical 16 and logical 39 reads physical 0.
		return super.readSector(sectorNumber);
	}
}
