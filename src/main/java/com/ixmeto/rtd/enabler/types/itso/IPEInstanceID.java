package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents an inverse product equation instance ID.
 */
public class IPEInstanceID extends InstanceID implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Eight bytes in total: five read by InstanceID plus three for the ISAM sequence number.
     */
    public static final int PARSED_LENGTH = 8;
    private String isamSeqNum;
    
    /**
     * Constructor for <code>IPEInstanceID</code> that parses the supplied byte array at the supplied position
     * to obtain its values.
     * 
     * @param pos The position to begin parsing
     * @param ba The byte array to parse
     * @throws IndexOutOfBoundsException if parsing cannot be performed to the end of the instance field.
     */
    public IPEInstanceID(int pos, byte[] ba) throws IndexOutOfBoundsException 
    {
        super(pos, ba);
        // The ISAM sequence number follows the 5 bytes parsed by InstanceID
        int newPos = pos + InstanceID.PARSED_LENGTH;
        // The sequence number is bytes pos+5 to pos+7, because the range end is exclusive. With
        // pos 10 that is bytes 15, 16 and 17.
        this.isamSeqNum = ByteUtils.byteArrayToString (Arrays.copyOfRange(ba, newPos, newPos+3));
    }

    public String getISAMSeqNum()
    {
    	return isamSeqNum;
    }
    
    public String toString()
    {
        return "IPEInstanceID [Key ID=" + getKID() + ", Iteration Number=" + getIterationNum()
               + ", ISAM ID=0x" + getISAMID() + ", ISAM Sequence Number=0x" + isamSeqNum + "]";
    }
}
