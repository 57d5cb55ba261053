/*
 * Reads an ITSO card that answers ISO 7816 APDUs. reload selects the ITSO application, takes the
 * shell and parameter EF from the SELECT response's FCI, and reads either of them from the card
 * when it is absent. It then reads the last two sectors as directory copies and keeps the newer
 * one. readSector uses paramEF, which only reload sets, to choose between select-by-path and
 * select-by-FID. readSector also shares currentSector, which skips the SELECT when the sector is
 * already selected; any code that selects the ITSO application must reset currentSector to -1.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.APDUUtils;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.common.block.BlockParser;
import com.ixmeto.rtd.enabler.common.block.TlvParser;
import com.ixmeto.rtd.enabler.common.block.Block;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.FileControlInfo;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.ParameterEF;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/*
Class ITSOCardCMD2: An ITSO Smartcard implementation with specific support for CMD2 (generic microcontroller cards)
 */
public final class ITSOCardCMD2 extends ITSOCard {

	private final Logger logger = Logger.getLogger(ITSOCardCMD2.class.getName());
	private ITSOShell shell = null;
	private ParameterEF paramEF = null;
	private Directory directory = null;
	/**
	 * Starts at -1 so the first readSector call always issues a SELECT; afterwards it holds the
	 * last sector selected. Selecting the ITSO application sets it back to -1.
	 */
	private int currentSector = -1;
	/**
	 * One TLV parser is reused for both the FCI in the SELECT response and the bytes of the
	 * parameter EF.
	 */
	private BlockParser fciParser = new TlvParser();

	/**
	 * SELECT by name (P1 0x04): Lc 0x0B counts the 11 name bytes that follow, and the final 00 is
	 * Le.
	 */
	private static final byte[] selectItsoApdu = new byte[]  { // select ITSO DF

			00, (byte)0xA4, 0x04, 00, 0x0B, (byte)0xA0, 00, 00, 02, 0x16, 'I', 'T', 'S', 'O', '-', '1', 00};
	/**
	 * READ BINARY with bit 0x80 set in P1 addresses a short EF identifier in the low five bits,
	 * here 0x0F, from offset 0; Le 0 asks for all available bytes.
	 */
	private static final byte[] readParamEfApdu = new byte[] { // read from current EF (param EF)

			00, (byte)0xB0, (byte)0x8F, 00, 00 };
	/**
	 * GET CHALLENGE with Le 8 asks the card for 8 challenge bytes, which end the start message.
	 */
	private static final byte[] challengeApdu = new byte[] { // get challenge

			00, (byte)0x84, 00, 00, 0x08};
	/**
	 * Returned unchanged, as a string, by getVersion.
	 */
	private static final byte[] versionBytes = new byte[] {
			00,(byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5};

	public ITSOCardCMD2(APDUHelper apduHelper, String readerId) throws RTDEException {
		super(apduHelper, readerId);
		logger.info("Checking if card is CMD2 (Generic uC)...");
		refreshCard();
		logger.info("Card is CMD2");
	}

	@Override
	public synchronized void reload() throws RTDEException {
		// The superclass reload runs first, before any APDU is sent to the ITSO application.
		super.reload();
		
		// select the ITSO application to read param file & shell, if needed
		APDUResponse response = sendAPDU(selectItsoApdu);
		// no sector is selected now
		currentSector = -1;
		if (!validateResponse(response)) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
					"Unexpected response to SELECT ITSO: " + response.swBytes);
		}

		// if there's an FCI template, get the TLV values
		try {
			// FCI parsing starts at offset 0 of the SELECT response data; any failure is only
			// logged, so the fallback reads below take over.
			List<Block> fciBlocks = fciParser.parse(response.bytes, 0);
			FileControlInfo fci = new FileControlInfo(fciBlocks);
			shell = fci.getITSOShell();
			paramEF = fci.getParameterEF();
			logger.info("Parsed shell and param EF from FCI");
		} catch (Exception e) {
        	logger.warning("IndexOutOfBoundsException when parsing filecontrolinfo, reading shell and param ef.");
        	logger.warning(OtherUtils.getStackTrace(e));
		}

		// if we didn't get shell and param from the FCI, get them the old way
		if (paramEF == null) {
			// Reached only when the FCI gave no parameter EF; the ITSO application selected above
			// is still current, so the short-FID read addresses its file.
			response = sendAPDU(readParamEfApdu);
			if (!validateResponses(response)) {
				throw new RTDEException(
						new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
						"Invalid SW bytes from CMD2 card when reading param ef, SWs: " + response.swBytes);
			}
			// parse the bytes from parameter file
            try {
            	List<Block> fciBlocks = fciParser.parse(response.bytes, 0);
            	paramEF = new ParameterEF(response.bytes, fciBlocks);
				logger.info("Retreived param ef");
            } catch (IndexOutOfBoundsException e) {
            	throw new RTDEException(
            			new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse param EF", e);
            }
		}
		
		// if we didn't get the shell from the FCI, select by path or FID and get it separately
		if (shell == null) {
			// The parameter EF decides how the shell DF is addressed: with P1 8, by a path built
			// from the DF path, or with P1 0, by the DF identifier alone.
			if (paramEF.isSelectByPath()) {
				// The copy is two bytes longer than the DF path, so the shell file ID fills the
				// last two bytes; for example, a 2-byte DF path becomes a 4-byte path ending 0x01
				// 0x00.
				byte[] path = Arrays.copyOf(paramEF.getITSODF(),  paramEF.getITSODF().length + 2);
				// append file ID 0x0100 to the DF path to select the ITSO shell
				path[path.length - 2] = 1;
				path[path.length - 1] = 0;
				response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xA4, (byte)8, (byte)0, path, (byte)0));
				if (!validateResponse(response)) {
					throw new RTDEException(
							new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
							"Failed to select ITSO shell DF by path, SW: " + response.swBytes);
				}
			} else {
				response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xA4, (byte)0, (byte)0, 
						paramEF.getITSODF(), (byte)0));
				if (!validateResponse(response)) {
					throw new RTDEException(
							new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
							"Failed to select ITSO shell DF by FID, SW: " + response.swBytes);
				}
			}

			// now that we've selected the ITSO shell DF, read the ITSO shell EF
			response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xB0,
					(byte)(0x80 | paramEF.getStorageEFShortFID()), (byte)0, null));
			// The shell is read with the same short-FID READ BINARY that readSector uses for
			// sector data.
			if (!validateResponses(response)) {
				throw new RTDEException(
						new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
						"Invalid SW bytes from CMD2 card when reading shell, SWs: " + response.swBytes);
			}
		
			// parse the shell
			try {
				shell = new ITSOShell(response.bytes, 0);
				logger.info("Retreived shell");
			}
			catch (IndexOutOfBoundsException e) {
				throw new RTDEException(
						new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse shell", e);
			}
		}

		// read and parse directory file
		try {
			// The directory copies are always the last two sectors; with 20 sectors, for example,
			// sectors 18 and 19 are read. Each read may change currentSector.
			Directory d1 = new Directory(shell,
					readSector(shell.getNumSectors() - 2), 0, false);
			Directory d2 = new Directory(shell,
					readSector(shell.getNumSectors() - 1), 0, false);
			// use the newer one
			directory = d1.isNewerThan(d2) ? d1 : d2;
			// The shell must be set before this point; it comes either from the FCI or from the
			// read above.
			directory.setShellBlocked(getShellHeader());
		} catch (IndexOutOfBoundsException e) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directories from CMD2 card", e);
		}
	}

	@Override
	public String generateStartMessage(final int duration, final String balance, String pass)
			throws RTDEException {
		// The message is the superclass text followed by the shell bytes and the parameter-EF
		// bytes, each followed by a comma. The challenge bytes are appended last.
		StringBuilder startMessage = new StringBuilder(
				super.generateStartMessage(duration, balance, pass))
					.append(ByteUtils.byteArrayToString(getShellHeader().getFullShell())).append(",")
					.append(ByteUtils.byteArrayToString(getParamEF().getFullParamEF())).append(",");

		APDUResponse[] responses = sendAPDUs(selectItsoApdu, challengeApdu);
		// The SELECT sent with the challenge leaves no sector selected, so the next readSector
		// must select again.
		currentSector = -1;
		if (!validateResponses(responses)) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
					"Failed to get challenge response for CMD2, SW: " + responses[0].swBytes + ", " + responses[1].swBytes);
		}

		// responses[1] is the GET CHALLENGE reply.
		return startMessage.append(
				ByteUtils.byteArrayToString((responses[1]).bytes)).toString();
	}

	@Override
	public byte[] readSector(int sectorNumber) throws RTDEException {
		// Reading the same sector again skips both SELECT commands.
		if (currentSector != sectorNumber) {
			// The file ID is el:ul, where el is the high byte of the sector number with bit 0
			// forced on. For example, sector 5 gives 0x01 0x05, and sector 0x203 gives 0x03 0x03.
			byte el = (byte)(1 | (sectorNumber >> 8 & 0xff));
			byte ul = (byte)sectorNumber;
			if (paramEF.isSelectByPath()) {
				logger.info("Selecting sector " + sectorNumber + " by path.");
				byte[] path = Arrays.copyOf(paramEF.getITSODF(),  paramEF.getITSODF().length + 2);
				path[path.length - 2] = el;
				path[path.length - 1] = ul;
				APDUResponse response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xA4, (byte)8, (byte)0, path, (byte)0));
				if (!validateResponse(response)) {
					throw new RTDEException(
							new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
							"Failed to select sector " + sectorNumber + " by path, SW: " + response.swBytes);
				}
			} else {
				logger.info("Selecting sector " + sectorNumber + " by FID.");
				// In FID mode the DF is selected first, and then the sector file is selected under
				// it by its two-byte ID.
				APDUResponse response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xA4, (byte)0, (byte)0, paramEF.getITSODF(), (byte)0));
				if (!validateResponse(response)) {
					throw new RTDEException(
							new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
							"Failed to select data file for sector " + sectorNumber + " by FID, SW: " + response.swBytes);
				}
				response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xA4, (byte)8, (byte)0,
						new byte[]{el, ul}, (byte)0));
				if (!validateResponse(response)) {
					throw new RTDEException(
							new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
							"Failed to select elementary file for sector " + sectorNumber + " by FID, SW: " + response.swBytes);
				}
			}
			// currentSector is updated only after the select commands succeed; if one of them
			// throws, the old value is kept.
			currentSector = sectorNumber;
		}
		logger.info("Reading sector " + sectorNumber);
		// Data is read through the storage EF short FID from the parameter EF.
		APDUResponse response = sendAPDU(APDUUtils.constructAPDU((byte)0, (byte)0xB0, (byte)(0x80 | paramEF.getStorageEFShortFID()), (byte)0, null));
		logger.info("Read sector " + sectorNumber);
		if (!validateResponse(response)) {
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
					"Failed to read sector " + sectorNumber + " for CMD2, SW: " + response.swBytes);
		}
		return response.bytes;
	}

	@Override
	public Directory getDirFile() {
		return directory;
	}

	@Override
	public ITSOShell getShellHeader() {
		return shell;
	}

	/**
	 * Returns null until reload has set the parameter EF.
	 */
	public ParameterEF getParamEF() {
		return paramEF;
	}

	@Override
	public ITSOCardType getCardType() {
		return ITSOCardType.CMD2;
	}
	
	@Override
	public String getVersion() {
		return ByteUtils.byteArrayToString(versionBytes);
	}
}
