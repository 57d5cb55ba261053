package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * <p>
 * Concrete class based on {@link ValueRecord} that represents Value Record of type 22.
 */
public class VRType22 extends ValueRecord implements Serializable
{
    /** Default serial version UID */
    private static final long serialVersionUID = 1L;
    
    private       byte         remainingPasses     = 0;
    private       byte         valueFlags          = 0;
    /**
     * Field initialisers run after the superclass constructor and before the body below. Both
     * dates therefore start at the ITSO base date, and the body only adds a day count to them.
     */
    private       Calendar     storedPassesExpiry  = CalendarUtils.createITSOBaseDate();
    private       Calendar     currentPassExpiry   = CalendarUtils.createITSOBaseDate();
    
    /**
     * Constructs a {@link VRType22} object from a portion of the provided byte array.
     * 
     * @param offset an int representing the offset value of the byte array from which to derive the Value Record.
     * @param data the byte array that contains the block data for the ticket.
     * @throws IndexOutOfBoundsException if the offset is out of range.
     */
    protected VRType22(final int offset, final byte[] data) throws IndexOutOfBoundsException
    {
        // The superclass decodes the header in bytes offset to offset+9. This type's fields follow
        // in offset+10 to offset+14, so data that ends before offset+14 throws
        // ArrayIndexOutOfBoundsException.
        super(offset, data);
        
        // First 6 bits for remaining passes. Next 6 bits are the value flags.
        
        int pos = offset + 10;
        
        // Top 6 bits of byte offset+10, giving 0 to 63. With bytes 0x29 0xB0 this is 10.
        remainingPasses = (byte)((data[pos] & 0xFC) >>> 2);
        // Low 2 bits of byte offset+10 become flag bits 5-4, and the top nibble of byte offset+11
        // becomes bits 3-0. With 0x29 0xB0 that is 0x1B (27). pos stays on offset+11 because its
        // low nibble starts the stored passes date.
        valueFlags      = (byte)(((data[pos++] & 0x03) << 4) |
                                 ((data[pos]   & 0xF0) >>> 4));
        
        // Stored Passes expiry date: 14 bit day count added to the ITSO base date.
        
        storedPassesExpiry.add(Calendar.DATE, ((data[pos++] & 0x0F) << 10 ) |
                                              ((data[pos++] & 0xFF) <<  2 ) |
                                              ((data[pos]   & 0xC0) >>> 6 ));
        
        // Current pass expiry date: 14 bit day count added to the ITSO base date.
        
        currentPassExpiry.add(Calendar.DATE, ((data[pos++] & 0x3F) << 8) |
                                               (data[pos]   & 0xFF));
    }
    
    /* *************** *
     * PUBLIC METHODS  *
     * *************** */

    /**
     * Method used to obtain the expiry date for the current pass presented.
     *
     * @return a Calendar object representing the current pass expiry date.
     */
    public Calendar getCurrentPassExpiry()
    {
        // Returns the record's own Calendar, so a caller that modifies it changes this record's
        // value.
        return currentPassExpiry;
    }

    /**
     * Method used to obtain the expiry date for the Stored Passes.
     *
     * @return a Calendar object representing the Stored Passes expiry date.
     */
    public Calendar getExpiryDateSP()
    {
        // The same Calendar instance is returned on every call.
        return storedPassesExpiry;
    }

    /**
     * Method used to obtain the number of remaining passes.
     * 
     * @return a byte value containing the number of remaining passes.
     */
    public byte getNumRemainingPasses()
    {
        return remainingPasses;
    }
    
    /**
     * Method used to obtain the value flags for this ticket.
     * 
     * @return a byte value representing the flags associated with this ticket.
     */
    public byte getValueFlags()
    {
        return valueFlags;
    }

    /**
     * Method used to determine if auto-renew is enabled for the current pass.
     * 
     * @return a boolean value representing auto-renew for the current pass status (TRUE is enabled / FALSE is not
     *         enabled).
     */
    public boolean isAutoRenewEnabled()
    {
        // Bit positions refer to the 6-bit value assembled in the constructor, not to the raw
        // bytes.
        return ByteUtils.isBitSet(valueFlags, 0);
    }

    /**
     * Method used to determine if stored passes are enabled.
     * 
     * @return a boolean value representing the Stored Passes status (TRUE is enabled / FALSE is not enabled).
     */
    public boolean isStoredPassesEnabled()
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
        String str = "VRType22 [RemainingPasses="      + remainingPasses              + ", " +
                             "isAutoRenewEnabled="     + isAutoRenewEnabled()         + ", " +
                             "isStoredPassesEnabled="  + isStoredPassesEnabled()      + ", " +
                             "StoredPassesExpiryDate=" + CalendarUtils.getRTDSFormattedDateWithTime(storedPassesExpiry) + ", " +
                             "CurrentPassExpiryDate="  + CalendarUtils.getRTDSFormattedDateWithTime(currentPassExpiry)  +
                             super.toString() + "]";
        
        return str;
    }
}
