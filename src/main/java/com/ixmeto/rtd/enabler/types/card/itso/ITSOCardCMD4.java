package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.UltralightHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.DirectoryCMD4;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.ITSOShellCMD4;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.logging.Logger;

/*
Class ITSOCardCMD4: An ITSO Smartcard implementation with specific support for CMD4 (Mifare Ultralight)
 */
public final class ITSOCardCMD4 extends ITSOCard {

	private final UltralightHelper ultralightHelper;
	private ITSOShell shell = null;
	private Directory directory = null;
    private static final Logger logger = Logger.getLogger(ITSOCardCMD4.class.getName());

	public ITSOCardCMD4(final UltralightHelper ultralightHelper, final String readerId) throws RTDEException {
		super(ultralightHelper, readerId);
		this.ultralightHelper = ultralightHelper;
		logger.info("Checking if card is CMD4 (Mifare Ultra Light)...");
		refreshCard();
		logger.info("Card is CMD4.");
	}
	@Override
	public final void reload() throws RTDEException {
		super.reload();
		
		// read from page 6: shell followed by directory
		byte[] pgblk = ultralightHelper.readPages(6);

		// parse shell for this card type
		try {
			// Bytes 0 to 2 of the page 6 read are the shell and bytes 3 to 7 the directory.
			// copyOfRange zero-pads if fewer bytes came back.
			this.shell = new ITSOShellCMD4(Arrays.copyOfRange(pgblk, 0, 3));
		}
		catch (IndexOutOfBoundsException e) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse shell for Mifare Ultralight", e);
		}

		// parse directory file for this card type
		try {		
			this.directory = new DirectoryCMD4(Arrays.copyOfRange(pgblk, 3, 8), 0);
		}
		catch (IndexOutOfBoundsException e) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directory for Mifare Ultralight", e);
		}
	}
	
	/**
	 * Gets the sector pattern as a string.
	 * @return sector pattern bytes as a string
	 */
	@Override
	public String getVersion() {
		return ByteUtils.byteArrayToString(sectorPattern);
	}

	@Override
	public ITSOCardType getCardType() {
		return ITSOCardType.CMD4;
	}

	@Override
	public Directory getDirFile() {
		return directory;
	}

	@Override
	public ITSOShell getShellHeader() {
		return shell;
	}

	@Override
	public int getSectorSize(final int sector) {
		// This fixed size matches the 44 bytes readSector assembles for every sector number.
		return 44;
	}

	@Override
	public byte[] readSector(int sectorNumber) throws RTDEException {
		// assemble the 44-byte sector from several page reads
		ByteArrayOutputStream os = new ByteArrayOutputStream(44);
		// Page 3 is read once and used twice. Layout: 16 bytes from page 10, bytes 4 to 11 of page
		// 3, 8 from page 8, 8 from page 14, then bytes 0 to 3 of page 3: 16+8+8+8+4 = 44. A
		// shorter read makes write throw IndexOutOfBoundsException.
		byte[] pgblk = ultralightHelper.readPages(3);
		os.write(ultralightHelper.readPages(10), 0, 16);
		os.write(pgblk, 4, 8);
		os.write(ultralightHelper.readPages(8), 0, 8);
		os.write(ultralightHelper.readPages(14), 0, 8);
		os.write(pgblk, 0, 4);
		return os.toByteArray();
	}
}
