package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

/**
 * Represents a header.
 */
public class Header implements Serializable
{
    /**
     * Two bytes are consumed, matching the two indexes read by the constructor.
     */
    public static final int HEADER_LEN = 2;
    private byte length = 0;
    private byte bitMap = 0;
    private byte formatRevision = 0;
    
    /**
     * Constructor for <code>Header</code> that parses a byte array at the specified offset to obtain its
     * values. 
     * 
     * @param ba The byte array to parse 
     * @param offset The offset to start parsing at
     * @throws IndexOutOfBoundsException if parsing cannot be performed 
     */
    public Header(byte ba[], int offset) throws IndexOutOfBoundsException
    {
        // Layout: 6 bits length, 6 bits bitmap (2 in the first byte, 4 in the second), 4 bits format revision
        this.length = (byte)((ba[offset] & 0xfc) >>> 2);
        // For example, bytes 0x5B, 0xA7 give length 22, bitMap 0x3A (58) and formatRevision 7.
        // Each byte is masked before shifting, so sign extension of negative bytes cannot leak in
        // and every field fits in a byte.
        this.bitMap = (byte)(((ba[offset] & 0x03) << 4) 
                | ((ba[offset+1] & 0xf0) >>> 4));
        this.formatRevision =  (byte)(ba[offset+1] & 0x0f);
    }

    public byte getLength()
    {
		return length;
    }

    public byte getBitMap()
    {
       return bitMap;
    }

    public byte getFormatRevision()
    {
        return formatRevision;
    }

    public String toString()
    {
        return "Header [length=" + length + ", bitMap=" + bitMap + ", formatRevision="
                + formatRevision + "]";
    }

    private static final long serialVersionUID = 1L;
}
