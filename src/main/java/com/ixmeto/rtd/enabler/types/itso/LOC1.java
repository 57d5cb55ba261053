/*
 * Wraps a LOC1 record made of a type byte, a length byte and a body of that length. It hands the
 * body to LOCE and keeps the bytes of the whole record.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class LOC1 implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private final LOCE loce;
	private final byte[] fullLoc1;

	public LOC1(int offset, byte[] buffer) throws IndexOutOfBoundsException
	{
		int iOffset = offset;
		byte type = buffer[iOffset];
		iOffset++;
		short len = ByteUtils.b2s(buffer[iOffset]);
		iOffset++;
		loce = new LOCE(iOffset, buffer, type, len);
		// Copies 2 + len bytes starting at offset. For example, len 6 gives the bytes from offset
		// to offset + 7, and a buffer shorter than that throws.
		fullLoc1 = Arrays.copyOfRange(buffer,offset,(iOffset + len));
	}

	public LOCE getLOCE()
	{
		return loce;
	}
	
	public byte[] getFullLOC1()
	{
		return fullLoc1.clone();
	}

	@Override
	public String toString() 
	{
		return "LOC1 [Length=" + fullLoc1[1] + ", LOCE=" + loce + ", Full LOC1=0x" + ByteUtils.byteArrayToString(fullLoc1) + "]";
	}
}
