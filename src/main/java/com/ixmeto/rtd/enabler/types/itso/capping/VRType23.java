package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;

/**
 * <p>
 * Concrete class based on {@link ValueRecord} that represents Value Record of type 23.
 */
public class VRType23 extends ValueRecord implements Serializable
{
    /** Default serial version UID */
    private static final long  serialVersionUID = 1L;
    
    /** Store the number of remaining rides. */
    private final short    countRemainingRides;
    
    /** Store the number of transfers left. */
    private final short    countTransfers;
    
    /** Store value record flags. */
    private final short    valueFlags;
    
    /**
     * Constructs a {@link VRType23} object from a portion of the provided byte array.
     * 
     * @param offset an int representing the offset value of the byte array from which to derive the Value Record.
     * @param data the byte array that contains the block data for the ticket.
     * @throws IndexOutOfBoundsException if the offset is out of range.
     */
    protected VRType23(final int offset, final byte[] data) throws IndexOutOfBoundsException
    {
        // The superclass consumes the 10-byte header at offset to offset+9. The three one-byte
        // fields below sit at offset+10 to offset+12, so data must reach offset+12.
        super(offset, data);
        
        // 10 is the header length in bytes: 4+12+24+32+8 bits.
        int pos = offset + 10;
        
        // Remaining Rides.
        
        countRemainingRides = ByteUtils.b2s(data[pos++]);
        
        // Transfers remaining.
        
        countTransfers      = ByteUtils.b2s(data[pos++]);
        
        // Value Flags.
        
        valueFlags          = ByteUtils.b2s(data[pos]);
    }
    
    /**
     * Method used to obtain the number of remaining rides for this ticket.
     * 
     * @return a short value representing the remaining rides.
     */
    public short getCountRemainingRides()
    {
        return countRemainingRides;
    }
    
    /**
     * Method used to obtain the number of transfers for this ticket.
     * 
     * @return a short value representing the number of transfers.
     */
    public short getCountTransfers()
    {
        return countTransfers;
    }
    
    /**
     * Method used to obtain the value flags for this ticket.
     * 
     * @return a short value representing the flags associated with this ticket.
     */
    public short getValueFlags()
    {
        return valueFlags;
    }
    
    /**
     * Method used to determine the auto-renew enabled status of this ticket.
     * 
     * @return a boolean value representing auto-renew enabled status (TRUE is enabled / FALSE is not enabled)
     */
    public boolean isAutoRenewEnabled()
    {
        // The whole flags byte is kept, so bit numbers here index directly into byte offset+12.
        return ByteUtils.isBitSet(valueFlags, 0);
    }
    
    /**
     * Method used to determine the used status of this ticket.
     * 
     * @return a boolean value representing used status (TRUE if used / FALSE if has never been used)
     */
    public boolean isUsed()
    {
        return ByteUtils.isBitSet(valueFlags, 1);
    }
    
    /**
     * Method used to obtain the String representation of this class.
     * 
     * @return a String representation of this class.
     */
    @Override
    public String toString()
    {
        // No separator before super.toString() because the superclass string begins with one.
        String str = "VRType23 [RemainingRides=" + countRemainingRides      + ", " +
                             "Transfers="        + countTransfers           + ", " +
                             "isAutoRenewEnabled="+ isAutoRenewEnabled()    + ", " +
                             "isUsed="           + isUsed()                 +
                             super.toString() + "]";
        return str;
    }
}
