/*
 * Parses a five-byte instance identifier. The first byte holds a key id in its high nibble and an
 * iteration number in its low nibble, and the next four bytes become the ISAM id string.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class InstanceID implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final static int PARSED_LENGTH = 5; 
	
	private final byte keyId;
	private final byte iterationNum;
	private final String isamId;
	
	public InstanceID(int offset, byte[] buffer) throws IndexOutOfBoundsException
	{
		keyId = (byte)((buffer[offset] & 0xf0) >>> 4); 
		// The post-increment moves offset past the nibble byte, so the ISAM id comes from offset +
		// 1 up to offset + 5, matching PARSED_LENGTH.
		iterationNum = (byte)((buffer[offset++] & 0x0f));
		isamId = ByteUtils.byteArrayToString(Arrays.copyOfRange(buffer, offset, offset + 4));
	}
	
	public byte getKID()
	{
		return keyId;
	}
	
	public byte getIterationNum()
	{
		return iterationNum;
	}
	
	public String getISAMID()
	{
		return isamId;
	}
	
	@Override
	public String toString() 
	{
		return "InstanceID [Key ID=" + keyId + ", Iteration Number=" + iterationNum + ", ISAM ID=0x" + isamId + "]";
	}
}
