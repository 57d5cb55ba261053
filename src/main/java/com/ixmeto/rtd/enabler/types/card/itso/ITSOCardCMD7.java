/*
 * Reads an ITSO card held on DESFire. On construction and on each reload it selects the ITSO
 * application, then reads the shell and directory files and keeps them for getShellHeader and
 * getDirFile. Every read goes through readFile, which collects continuation frames, and readSector
 * maps ITSO sector numbers onto file numbers.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

/**
 * An ITSO card on MIFARE DESFire (CMD7), read with DESFire commands wrapped in ISO 7816 APDUs
 * (CLA 0x90, status 91 00, 91 AF when more data follows). The ITSO application is 0x1602A0; sector
 * n is data file 15 - n, so the shell is file 15, the directory file 0 and the cyclic log, one
 * 96-byte block, the file of its sector.
 */
public final class ITSOCardCMD7 extends ITSOCard {

	private static final Logger logger = Logger.getLogger(ITSOCardCMD7.class.getName());
	private static final APDUResponse.SWBytes RESP_DESFIRE_OK = new APDUResponse.SWBytes((byte) 0x91, (byte) 0x00);
	/**
	 * 91 AF is not success on its own: readFile keeps asking for frames while it appears, then
	 * checks the final status.
	 */
	private static final APDUResponse.SWBytes RESP_MORE_DATA = new APDUResponse.SWBytes((byte) 0x91, (byte) 0xAF);
	private static final int SHELL_FILE = 15;
	private static final int DIRECTORY_FILE = 0;

	/**
	 * SELECT APPLICATION 0x1602A0, the AID sent least significant byte first.
	 */
	private static final byte[] selectItsoApplicationApdu = new byte[] {
			(byte) 0x90, 0x5A, 0x00, 0x00, 0x03, (byte) 0xA0, 0x02, 0x16, 0x00 };
	/**
	 * GET ADDITIONAL FRAME with no data, sent each time the card answers 91 AF.
	 */
	private static final byte[] additionalFrameApdu = new byte[] { (byte) 0x90, (byte) 0xAF, 0x00, 0x00, 0x00 };

	private ITSOShell shell = null;
	private Directory directory = null;

	/**
	 * A failure while refreshing propagates as RTDEException, so no instance exists for a card
	 * that does not answer as CMD7.
	 */
	public ITSOCardCMD7(APDUHelper apduHelper, String readerId) throws RTDEException {
		super(apduHelper, readerId);
		logger.info("Checking if card is CMD7 (DESFire)...");
		refreshCard();
		logger.info("Card is CMD7.");
	}

	@Override
	public void reload() throws RTDEException {
		super.reload();
		// Must come first, because DESFire file numbers are relative to the selected application.
		APDUResponse response = sendAPDU(selectItsoApplicationApdu);
		if (!validateResponse(response)) {
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
					"Unexpected response to SELECT ITSO application: " + response.swBytes);
		}
		try {
			// Offset 0, because file 15 has no manufacturer block in front of the shell.
			shell = new ITSOShell(readFile(SHELL_FILE), 0);
			// The directory is built from the shell just parsed, so the shell must be read first.
			directory = new Directory(shell, readFile(DIRECTORY_FILE), 0, false);
			directory.setShellBlocked(shell);
		} catch (IndexOutOfBoundsException e) {
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse shell or directory for CMD7", e);
		}
	}

	/**
	 * READ DATA of the whole file, following additional frames.
	 */
	private byte[] readFile(int fileNumber) throws RTDEException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The data bytes are the file number, a 3-byte offset of zero and a 3-byte length of zero,
		// then Le 0. Reading therefore starts at byte 0, and the card decides how much it returns.
		APDUResponse response = sendAPDU(new byte[] { (byte) 0x90, (byte) 0xBD, 0x00, 0x00, 0x07, (byte) fileNumber,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
		os.write(response.bytes, 0, response.bytes.length);
		// E.g. the statuses 91 AF, 91 AF, 91 00 mean two extra frame requests, with all three
		// chunks appended in order.
		while (RESP_MORE_DATA.equals(response.swBytes)) {
			response = sendAPDU(additionalFrameApdu);
			os.write(response.bytes, 0, response.bytes.length);
		}
		// Only the last status is checked, and 91 AF cannot reach here. Anything but 91 00 throws,
		// and the gathered data is dropped.
		if (!validateResponse(response)) {
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
					"Failed to read file " + fileNumber + " for CMD7, SW: " + response.swBytes);
		}
		return os.toByteArray();
	}

	@Override
	public boolean validateResponse(APDUResponse response) {
		return RESP_DESFIRE_OK.equals(response.swBytes);
	}

	@Override
	public byte[] readSector(int sectorNumber) throws RTDEException {
		// Sector n is file 15 - n: sector 0 is file 15 (the shell), sector 3 is file 12 and sector
		// 15 is file 0.
		return readFile(SHELL_FILE - sectorNumber);
	}

	@Override
	public ITSOCardType getCardType() {
		return ITSOCardType.CMD7;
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
	public String getVersion() {
		return ByteUtils.byteArrayToString(sectorPattern);
	}
}
