package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;

import java.io.Serializable;
import java.util.Calendar;

/**
 * <p>
 * Abstract class that implements a generic Value Record; this class cannot be used on its own but must be
 * extended. It handles the common header fields of a value record, the extending classes decode the fields
 * that follow the header.
 */
public abstract class ValueRecord implements Serializable
{
    /** Default serial version UID */
    private static final long                         serialVersionUID = 1L;
    
    /** Store the transaction sequence number for this block. */
    private short                                     txnSeqNum   = 0;
    
    /** Store the ISAM ID for this block as a string. */
    private String                                    isamId      = null;
    
    /** Store the action sequence number for the DTS. */
    private short                                     actionSeqNum= 0;
    
    /** Store the type of transaction that was undertaken, from the 4-bit field. */
    private ITSOCodeResolver.EventTypeCode            txnType     = null;
    
    /** Store the date for this block. */
    private Calendar                                  dts         = null;
    
    /**
     * Constructs a {@link ValueRecord} object from a portion of the provided byte array. Note that abstract
     * classes cannot be instantiated, only subclasses may use this constructor to create an object.
     * 
     * @param offset an int representing the offset value of the byte array from which to derive the Value Record.
     * @param data the byte array that contains the block data for the ticket.
     * @throws IndexOutOfBoundsException if the offset is out of range.
     */
    public ValueRecord(final int offset, final byte[] data) throws IndexOutOfBoundsException
    {
        // Header fields:
        //    * Transaction type     :  4 bits.
        //    * Transaction sequence: 12 bits.
        //    * Date-Time            : 24 bits.
        //    * ISAM ID              : 32 bits.
        //    * Action Sequence      :  8 bits.
        
        int pos         = offset;
        
        // Transaction type is the upper 4 bits of the first byte.
        
        txnType         = ITSOCodeResolver.EventTypeCode.values()
                                                   [((data[pos] & 0xF0) >>>
                                                     4)];
        
        // pos++ is evaluated left to right, so the low nibble of byte offset and all of byte
        // offset+1 form a 12-bit value, 0 to 4095, and pos ends at offset+2. Bytes 0x3A 0x5C give
        // 0xA5C = 2652. The upper nibble indexed the EventTypeCode constants by declaration order,
        // so reordering them changes decoding.
        txnSeqNum       = (short)(((data[pos++]  & 0x0F) <<
                                    8) |
                                    (data[pos++]  & 0xFF));
        
        // The call reads the 3-byte date-time at offset+2 but cannot move the local pos, hence the
        // explicit advance below.
        dts             = CalendarUtils.byteArrayToDTS(data, pos);
        
        pos             += 3;
        
        // Four bytes at offset+5 to offset+8. toString prints this value behind a 0x prefix.
        isamId          = ByteUtils.byteArrayToString(data, pos, 4);
        
        pos             += 4;
        
        // Last header byte, offset+9. Subclasses begin their own fields at offset+10, so this
        // header length and their offsets must change together.
        actionSeqNum    = ByteUtils.b2s(data[pos]);
    }
    
    /* *************** *
     * PUBLIC METHODS  *
     * *************** */

    /**
     * Method used to get the date-time stamp of this record.
     *
     * @return a Calendar object representing the date-time stamp for the ticket.
     */
    public Calendar getDTS()
    {
        // The stored Calendar itself is returned, so changes made by a caller show up in this
        // record.
        return dts;
    }

    /**
     * Method used to obtain the hexadecimal ISAM ID as it was provided on the ticket.
     *
     * @return a String object representing the ISAM ID for the station where a transaction took place.
     */
    public String getISAMID()
    {
        return isamId;
    }

    /**
     * Method used to obtain the action sequence number as it was provided on the ticket.
     *
     * @return a short value representing the action sequence number.
     */
    public short getActionSeqNum()
    {
        return actionSeqNum;
    }

    /**
     * Method used to get the transaction sequence number.
     *
     * @return a short value representing the transaction sequence for the ticket.
     */
    public short getTXNSeqNum()
    {
        return txnSeqNum;
    }

    /**
     * Method used to get the type of event the ticket was used for.
     *
     * @return an {@link ITSOCodeResolver.EventTypeCode} enum representing the event type for the ticket.
     */
    public ITSOCodeResolver.EventTypeCode getTxnType()
    {
        return txnType;
    }
    
    /**
     * Obtains a string representation of this object.
     *
     * @return a String containing the object details.
     */
    @Override
    public String toString()
    {
        // Starts with a separator and has no brackets because subclasses splice it into their own
        // bracketed string.
        String str = ", TxnType="        + txnType                                                                       + ", " +
                     "TxnSeqNum="      + txnSeqNum                                                                     + ", " +
                     "DTS="            + CalendarUtils.getRTDSFormattedDateWithTime(dts)                              + ", " +
                     "ISAM ID=0x"      + isamId                                                                        + ", " +
                     "ActionSeqNum="   + actionSeqNum;
        
        return str;
    }
}
