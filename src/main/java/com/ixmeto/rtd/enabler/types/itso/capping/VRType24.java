package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;

/**
 * <p>
 * Concrete class based on {@link ValueRecord} that represents Value Record of type 24.
 */
public class VRType24 extends ValueRecord implements Serializable
{
    /** Default serial version UID */
    private static final long serialVersionUID = 1L;
    
    /** Store the number of journeys remaining. */
    private short   journeysRemaining = 0;
    
    /** Store the number of transfers remaining. */
    private short   transfersRemaining = 0;
    
    /** Flags whether a part-used journey is present on the ticket. */
    private boolean journeyPartUsed = false;
    
    /** The number of reservations. */
    private byte    numReservations = 0;
    
    /**
     * Constructs a {@link VRType24} object from a portion of the provided byte array.
     * 
     * @param offset an int representing the offset value of the byte array from which to derive the Value Record.
     * @param data the byte array that contains the block data for the ticket.
     * @throws IndexOutOfBoundsException if the offset is out of range.
     */
    protected VRType24(final int offset, final byte[] data) throws IndexOutOfBoundsException
    {
        super(offset, data);
        
        // Skips the 10-byte header. The body is three bytes at offset+10 to offset+12, so data
        // must reach offset+12.
        int pos = offset + 10;
        
        // First 8 bits are unsigned journeys remaining.
        
        journeysRemaining  = ByteUtils.b2s(data[pos++]);
        
        // Next 11 bits are the transfers remaining.
        // Next bit states if a part-used journey is present.
        // Last 4 bits are the number of reservations.
        
        transfersRemaining = (short)(((data[pos++] & 0xFF) << 3) |
                                     ((data[pos]   & 0xE0) >>> 5));
        
        // pos was not advanced after the transfers read, so this flag and the reservations come
        // from the same byte. Bits 7-5 finish transfers, 0x10 is this flag, and bits 3-0 are
        // reservations. With bytes 0x12 0xA7, transfers are (0x12<<3)|5 = 149, within 0 to 2047,
        // and reservations are 7.
        journeyPartUsed    = ByteUtils.isBitSet(data[pos], 4);
        
        // Masked before the cast, so the result is 0 to 15 and the byte's sign cannot leak in.
        numReservations    = (byte)(data[pos]   & 0x0F);
    }
    
    /**
     * Method used to obtain the number of journeys remaining.
     * 
     * @return a short value representing the journeys remaining.
     */
    public short getJourneysRemaining()
    {
        return journeysRemaining;
    }
    
    /**
     * Method used to obtain the number of reservations.
     * 
     * @return a byte value representing the number of reservations.
     */
    public byte getNumReservations()
    {
        return numReservations;
    }
    
    /**
     * Method used to obtain the number of transfers for this ticket.
     * 
     * @return an integer value representing the number of transfers remaining.
     */
    public int getTransfersRemaining()
    {
        // Widened from the stored short. The value stays within the 11-bit range 0 to 2047.
        return transfersRemaining;
    }
    
    /**
     * Method used to determine if there is a part-used journey on this ticket.
     * 
     * @return a boolean value, TRUE if a part used journey is present, FALSE if not.
     */
    public boolean isJourneyPartUsed()
    {
        return journeyPartUsed;
    }
    
    /**
     * Method used to obtain the String representation of this class.
     * 
     * @return a String representation of this class.
     */
    @Override
    public String toString()
    {
        String str = "VRType24 [journeysRemaining=" + journeysRemaining        + ", " +
                             "transfersRemaining="  + transfersRemaining       + ", " +
                             "journeyPartUsed="     + journeyPartUsed          + ", " +
                             "numReservations="     + numReservations          +
                             super.toString() + "]";
        
        return str;
    }
}
