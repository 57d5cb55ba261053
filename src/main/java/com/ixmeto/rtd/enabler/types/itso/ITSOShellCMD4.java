package com.ixmeto.rtd.enabler.types.itso;

import java.util.Arrays;

/*
ITSO shell where only the header information and the format version code are
read from the buffer. The rest of the shell information is hard coded to
default values.
*/
public class ITSOShellCMD4 extends ITSOShell
{
	private static final long serialVersionUID = 1L;

	public ITSOShellCMD4(byte[] buffer) throws IndexOutOfBoundsException
	{
		header = new Header(buffer, 0);
		// The byte is widened directly, so a value above 0x7F gives a negative code.
		formatVersionCode = buffer[2];
		issuerNumber = "633597";
		organisationId  = "8189";
		serialNumber = "0000000";
		checkDigit = "0";
		keySetCode = 0x0;
		keyVersionCode = 0x1;
		expiryDate = null;
		memSectorSize = 32;
		numSectors = 0x1;
		numDirEntries = 0x1;
		sctLength = 0x0;

		byte[] aCRC = new byte[2];
		aCRC[0] = -1;
		aCRC[1] = -1;
		crc = aCRC;

		// Keeps only the two header bytes and the format version code.
		fullShell = Arrays.copyOf(buffer, 3);
	}
}
