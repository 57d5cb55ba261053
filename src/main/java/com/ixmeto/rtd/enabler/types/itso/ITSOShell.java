/*
 * Decodes an ITSO shell from a byte buffer into ISRN digit strings, one-byte codes, an expiry
 * Calendar, sector layout values, an optional MCRN and the trailing CRC, and keeps a copy of the
 * raw shell bytes. The public constructor reads fields in a fixed order from a running offset, but
 * it locates the CRC and the raw copy from the header length instead. Header bitmap bit 0 selects
 * the Full or Compact label, and bit 1 says whether ten MCRN bytes follow the layout fields. The
 * protected constructor leaves header and fullShell unset, so a subclass must assign them before
 * the bitmap checks, toString or getFullShell are called.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class ITSOShell implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String issuerNumber = "";
	protected String organisationId = "";
	protected String serialNumber = "";
	protected String checkDigit = "";
	protected short formatVersionCode = 0x0000;
	protected short keySetCode = 0x0000;
	protected short keyVersionCode = 0x0000;
	/**
	 * Starts at the ITSO base date from CalendarUtils, and the public constructor adds the decoded
	 * day count to this same object in place.
	 */
	protected Calendar expiryDate = CalendarUtils.createITSOBaseDate();
	protected short memSectorSize = 0x0000;
	protected short numSectors = 0x0000;
	protected short numDirEntries = 0x0000;
	protected short sctLength = 0x0000;
	/**
	 * Stays null unless header bitmap bit 1 is set during parsing.
	 */
	private byte[] mcrn = null;
	protected byte[] crc = null;
	protected Header header;
	protected byte[] fullShell;
	boolean blocked;

	protected ITSOShell()
	{
		// for subclasses that fill in the fields themselves
	}
	
	public String getFormattedISRN()
	{
		String isrn = getISRN();
		// Splits the ISRN as 6+4+4+4 characters, so getISRN must give at least 18 characters or
		// substring throws StringIndexOutOfBoundsException. Each nibble is appended as a decimal
		// number, so a nibble above 9 adds two characters instead of one.
		return isrn.substring(0,6) + " " + isrn.substring(6, 10) + " " + isrn.substring(10, 14) + " " + isrn.substring(14, 18);
	}
	
	public boolean isMCRNPresent()
	{
		return ByteUtils.isBitSet(header.getBitMap(), 1);
	}
	
	public boolean isFullShell()
	{
		return ByteUtils.isBitSet(header.getBitMap(), 0);
	}
	
	public ITSOShell(byte[] buffer, int offSet) throws IndexOutOfBoundsException
	{
		int iOffset = offSet;
		
		header = new Header(buffer, iOffset);
		// Steps past the two bytes that the Header is built from.
		iOffset++;
		iOffset++;
		
		// ISRN digits are packed two per byte (high nibble first)
		issuerNumber +=  ((buffer[iOffset] & 0xf0) >>> 4);
		issuerNumber += (buffer[iOffset++] & 0x0f);
		issuerNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		issuerNumber += (buffer[iOffset++] & 0x0f);
		issuerNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		issuerNumber += (buffer[iOffset++] & 0x0f);
		
		organisationId += ((buffer[iOffset] & 0xf0) >>> 4);
		organisationId += (buffer[iOffset++] & 0x0f);
		organisationId += ((buffer[iOffset] & 0xf0) >>> 4);
		organisationId += (buffer[iOffset++] & 0x0f);
		
		serialNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		serialNumber += (buffer[iOffset++] & 0x0f);
		serialNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		serialNumber += (buffer[iOffset++] & 0x0f);
		serialNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		serialNumber += (buffer[iOffset++] & 0x0f);
		serialNumber += ((buffer[iOffset] & 0xf0) >>> 4);
		
		// The low nibble of the byte that ended the serial number is the check digit. The ISRN
		// therefore spans nine bytes: 3 for the issuer, 2 for the organisation, 3.5 for the serial
		// and 0.5 for the check digit, giving 18 digits.
		checkDigit += (buffer[iOffset++] & 0x0f);
		
		formatVersionCode = ByteUtils.b2s(buffer[iOffset++]);
		keySetCode = ByteUtils.b2s(buffer[iOffset++]);
		keyVersionCode = ByteUtils.b2s(buffer[iOffset++]);
		
		// expiry is a 14-bit day count from the ITSO base date
		short eDate = (short)((((buffer[iOffset++] << 8)) & 0x3f00) | (buffer[iOffset++] & 0x00ff));
		
		// The 0x3f00 mask drops the top two bits of the first byte and any sign extension from the
		// shift, so the count is 0 to 16383. For example, bytes 0x41 0x02 give 0x0100 | 0x02 = 258
		// days after the base date.
		expiryDate.add(Calendar.DATE, eDate);
		  
		memSectorSize = ByteUtils.b2s(buffer[iOffset++]);
		numSectors = ByteUtils.b2s(buffer[iOffset++]);
		numDirEntries = ByteUtils.b2s(buffer[iOffset++]);
		sctLength = ByteUtils.b2s(buffer[iOffset++]);
			
	
		// Ten MCRN bytes are read only when bitmap bit 1 is set, the same test that isMCRNPresent
		// uses.
		if (ByteUtils.isBitSet(header.getBitMap(), 1) )
		{
			mcrn = new byte[10];
			
			for (int iLoop = 0; iLoop < 10; iLoop++, iOffset++)
			{
				mcrn[iLoop] = buffer[iOffset];  
			}		
		}			
	
		// the CRC occupies the last two bytes of the shell
		int iByteIndex = offSet + (header.getLength() * 4) - 2;
		
		// The position comes from the header length, counted from offSet, e.g. length 12 gives 48
		// bytes with the CRC at offSet + 46 and offSet + 47.
		byte[] aCRC = new byte[2];
		aCRC[0] = buffer[iByteIndex++];				
		aCRC[1] = buffer[iByteIndex++]; 
		crc = aCRC; 
		// The copy ends at offSet + length * 4 however far the field reads reached, so it covers
		// the whole shell including the CRC.
		fullShell = Arrays.copyOfRange(buffer, offSet, iByteIndex);
	}


	public int getIIN()
	{	
		// Parses the issuer digits as decimal. An empty string, as left by the protected
		// constructor unless a subclass fills it, throws NumberFormatException.
		return Integer.parseInt(issuerNumber);
	}
	
	public int getOID()
	{	
		return Integer.parseInt(organisationId);
	}
	
	public int getISSN()
	{	
		return Integer.parseInt(serialNumber);
	}
	
	public byte getIsrnCheck()
	{	
		return Byte.parseByte(checkDigit);
	}
	
	/**
	 * returns a String containing concatenated ISRN fields (IIN, OID, ISSN and ISRN Check Digit)
	 * 
	 */
	public String getISRN()
	{
		return (issuerNumber + organisationId + serialNumber + checkDigit);

	}
	
	public short getFVC()
	{
		return formatVersionCode;
	}
	
	public short getKSC()
	{
		return keySetCode;
	}
	
	public short getKVC()
	{
		return keyVersionCode;
	}
	
	/**
	 * Returns the stored Calendar itself, so a caller's changes alter this shell. It is null where
	 * a subclass sets it so.
	 */
	public Calendar getExpiryDate()
	{
		return expiryDate;
	}
			
	public short getSCTLength()
	{
		return sctLength;
	}

	public String getMCRN()
	{
		return	ByteUtils.byteArrayToString(mcrn);
	}
	
	public int getSectorSize()
	{
		return memSectorSize;
	}
	
	public short getNumSectors()
	{
		return numSectors;
	}

	public short getNumDirEntries()
	{
		return numDirEntries;
	}
	
	public byte[] getFullShell()
	{
		// Returns a copy, so callers cannot alter the stored bytes.
		return fullShell.clone();
	}
	
	public String getFullShellString()
	{
		return ByteUtils.byteArrayToString(fullShell);
	}
	
	public Header getHeader()
	{
		return header;
	}
	
	public boolean isBlocked() 
	{
		return blocked;
	}
	
	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();

		// Bit 0 of the header bitmap picks the Full or Compact prefix.
		if(!isFullShell()) builder.append("Compact"); else builder.append("Full");
		builder.append("ITSOShell [header=");
		builder.append(header);
		builder.append(", ISRN=");
		builder.append(getFormattedISRN());
		builder.append(", FVC=");
		builder.append(formatVersionCode);
		builder.append(", KSC=");
		builder.append(keySetCode);
		builder.append(", KVC=");
		builder.append(keyVersionCode);
		builder.append(", ");
		// Expiry, MCRN, CRC and the raw bytes are each appended only when non-null.
		if (expiryDate != null) {
			builder.append("expiry=");
			builder.append(CalendarUtils.getRTDSFormattedDateWithTime(expiryDate));
			builder.append(", ");
		}
		builder.append("memSectorSize=");
		builder.append(memSectorSize);
		builder.append(", numSectors=");
		builder.append(numSectors);
		builder.append(", numDirEntries=");
		builder.append(numDirEntries);
		builder.append(", sctLength=");
		builder.append(sctLength);
		builder.append(", ");
		if (mcrn != null) {
			builder.append("MCRN=0x");
			builder.append(ByteUtils.byteArrayToString(mcrn));
			builder.append(", ");
		}
		if (crc != null) {
			builder.append("CRC=0x");
			builder.append(ByteUtils.byteArrayToString(crc));
			builder.append(", ");
		}
		if (fullShell != null) {
			builder.append("fullShell=0x");
			builder.append(ByteUtils.byteArrayToString(fullShell));
		}
		builder.append("]");
		return builder.toString();
	}
}
