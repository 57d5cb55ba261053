/*
 * Decodes a type 29 ITSO product entry from one sector byte array into typed fields, after the IPE
 * base constructor has parsed the header. The header's format revision picks one of two layouts
 * for bytes 3–6 and 16–23. Byte 7 picks between raw fare bytes and an origin/destination area
 * pair. Header bitmap bits then decide whether a sequence number and a scaled quantity backup
 * follow. Those tail fields, the instance ID and the seal sit at offsets built up step by step
 * from byte 24. Everything is parsed once in the constructor; getters and toString only read the
 * stored values.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.LOCE;

import java.util.Arrays;
import java.util.Calendar;

public class Type29 extends IPE
{
    private static final long serialVersionUID = 1L;

    private Calendar comDTS;
    private Calendar issueDate;
    private Calendar lastUseDTS;
    private LOCE areaValidityDest;
    private LOCE areaValidityOrigin;
    private LOCE usageRec;
    private Amount amountPaid;
    private String fareBytes;
    private String scaledQtyBackup;
    private boolean coupon;
    private boolean euro;
    private boolean fareValue;
    private boolean firstClass;
    private boolean offPeakOnly;
    private boolean ownerExpiry;
    private boolean recordAlighting;
    private boolean weekdayOnly;
    private byte maxDailyJourneys;
    private byte maxTransfers;
    private byte passbackTime;
    private byte scalingFactor;
    private byte transferCounter;
    private byte dailyJnyCounter;
    private short qtyRemaining;
    private short seqNum;

    Type29(final IPEDirEntry dirEntry, final byte[] sector, final int offset)
    {
        super(dirEntry, sector, 0);

        // Defaults for fields the active revision or fare branch leaves unset. Both timestamps
        // start at the ITSO base date rather than null. amountPaid is not set here, so it stays
        // null unless the revision is 1.
        this.euro               = false;
        this.scalingFactor      = 0;
        this.offPeakOnly        = false;
        this.weekdayOnly        = false;
        this.firstClass         = false;
        this.ownerExpiry        = false;
        this.fareValue          = false;
        this.fareBytes          = null;
        this.areaValidityOrigin = null;
        this.areaValidityDest   = null;
        this.qtyRemaining       = 0;
        this.scaledQtyBackup    = null;
        this.coupon             = false;
        this.recordAlighting    = false;
        this.usageRec           = null;
        this.passbackTime       = 0;
        this.maxDailyJourneys   = 0;
        this.maxTransfers       = 0;
        this.comDTS             = CalendarUtils.createITSOBaseDate();
        this.transferCounter    = 0;
        this.dailyJnyCounter    = 0;
        this.lastUseDTS         = CalendarUtils.createITSOBaseDate();
        this.seqNum             = 0;

        // Issue date is the 14 bits spanning sector[2] and the top of sector[3]
        this.issueDate = CalendarUtils.createITSODate((((sector[2] & 0xFF) << 8) | (sector[3] & 0xFC)) >>> 2);

        // Only sector[3] holds this flag in both layouts. Revision 1 also packs the coupon flag
        // into the lowest bit left over from the issue date.
        this.euro = ByteUtils.isBitSet(sector[3], 1);

        byte b;

        // In revision 1, bytes 4–6 hold the scaling factor and a paid amount. The other layout
        // packs four nibbles here: passback, daily journeys, transfers and scaling factor.
        if (super.getHeader().getFormatRevision() == 1)
        {
            this.coupon = ByteUtils.isBitSet(sector[3], 0);

            this.scalingFactor = (byte)((sector[4] & 0xf0) >>> 4);

            b = (byte)(sector[4] & 0x0f);
            // Builds a 16-bit unsigned value from bytes 5 (high) and 6 (low). The low nibble of
            // byte 4 goes to Amount separately.
            int value = (((sector[5] & 0xff) << 8) | (sector[6] & 0xff));

            this.amountPaid = new Amount(b, (short)0, (byte)0, value);
        }
        else
        {
            this.passbackTime = (byte)((sector[4] & 0xf0) >>> 4);
            this.maxDailyJourneys = (byte)(sector[4] & 0x0f);
            this.maxTransfers = (byte)((sector[5] & 0xf0) >>> 4);
            this.scalingFactor = (byte)(sector[5] & 0x0f);
        }

        // The high nibble of byte 7 holds four independent flags. The low nibble is tested just
        // below.
        b = (byte)((sector[7] & 0xf0) >>> 4);

        this.offPeakOnly = ByteUtils.isBitSet(b, 0);
        this.weekdayOnly = ByteUtils.isBitSet(b, 1);
        this.firstClass  = ByteUtils.isBitSet(b, 2);
        this.ownerExpiry = ByteUtils.isBitSet(b, 3);

        // A zero low nibble means raw fare bytes follow, otherwise an origin/destination area pair
        if (((sector[7] & 0x0f) == 0))
        {
            // The top bit of byte 8 is the fare-value flag. Clearing it in place means fareBytes,
            // built from bytes 8–15, leaves that bit out. This changes the caller's array.
            this.fareValue = ByteUtils.isBitSet(sector[8], 7);
            sector[8] &= 0x7f ;
            this.fareBytes = ByteUtils.byteArrayToString(sector, 8, 8);
        }
        else
        {
            // Strips the flag nibble in the caller's array. Both LOCE objects then read a type
            // byte offset by the low nibble. Each takes 4 bytes, at offsets 8 and 12.
            sector[7] &= 0x0f;
            b = (byte)(sector[7] & 0x0f);

            this.areaValidityOrigin = new LOCE(8, sector, (byte)(0xc8 + b), 4);
            this.areaValidityDest = new LOCE(12, sector, (byte)(0xc8 + b), 4);
        }

        if (super.getHeader().getFormatRevision() == 1)
        {
            // In revision 1, byte 18 packs three fields: the top two bits select the usage-record
            // LOCE type, bit 0x20 is the alighting flag, and the low five bits with byte 19 form a
            // 13-bit count. For example, a stored 0x0005 gives 8186 remaining.
            boolean alighting = ((sector[18] & 0x20) != 0);
            b = (byte)((sector[18] & 0xc0) >>> 6);
            short qty = (short) (((sector[18] & 0x1f) << 8) | (sector[19] & 0xff));
            // Quantity is stored as the number used out of 8191
            qty = (short)(8191 - qty);
            this.usageRec  = new LOCE(20,  sector,  (byte)(0xc8 + b), 4);
            this.qtyRemaining = qty;
            this.recordAlighting = alighting;
        }
        else
        {
            // In the other layout, comDTS is read from offset 16 and lastUseDTS from offset 21.
            // Byte 19 holds the used count, taken from 255. Byte 20 splits into a transfer counter
            // (high nibble) and a daily journey counter (low nibble).
            this.comDTS = CalendarUtils.byteArrayToDTS(sector, 16);
            this.qtyRemaining = (short)(255 - ByteUtils.b2s(sector[19]));
            this.transferCounter = (byte)((sector[20] & 0xf0) >>> 4);
            this.dailyJnyCounter = (byte)(sector[20] & 0x0f);

            this.lastUseDTS = CalendarUtils.byteArrayToDTS(sector, 21);
        }

        // The variable-length tail starts at byte 24. i tracks the read position from here on.
        int i = 24;

        if (this.isSeqNumPresent())
        {
            b = sector[24];
            this.seqNum = ByteUtils.b2s(b);
            ++i;
        }

        // Align the instance ID to the next 4-byte boundary
        while ((i % 4) != 0)
        {
            ++i;
        }

        this.instanceID = new IPEInstanceID(i, sector);

        // Java evaluates the arguments left to right, so the seal covers SEAL_LENGTH bytes right
        // after the instance ID. i is left pointing just past the seal, where the optional backup
        // is read.
        this.seal = Arrays.copyOfRange(sector, i += IPEInstanceID.PARSED_LENGTH, i += SEAL_LENGTH);

        if (this.isScaledQtyBackupUsed())
        {
            // The 4 bytes after the seal are kept as a string.
            this.scaledQtyBackup = ByteUtils.byteArrayToString(sector, i, 4);
        }
    }

    public Amount getAmountPaid()
    {
        return this.amountPaid;
    }

    public LOCE getAreaValidityDest()
    {
        return this.areaValidityDest;
    }

    public LOCE getAreaValidityOrigin()
    {
        return this.areaValidityOrigin;
    }

    public Calendar getComDTS()
    {
        return this.comDTS;
    }

    public byte getDailyJnyCounter()
    {
        return this.dailyJnyCounter;
    }

    public String getFareBytes()
    {
        return this.fareBytes;
    }

    public IPEInstanceID getInstanceID()
    {
        return this.instanceID;
    }

    public Calendar getIssueDate()
    {
        return this.issueDate;
    }

    public Calendar getLastUseDTS()
    {
        return this.lastUseDTS;
    }

    public byte getMaxDailyJourneys()
    {
        return this.maxDailyJourneys;
    }

    public byte getMaxTransfers()
    {
        return this.maxTransfers;
    }

    public byte getPassbackTime()
    {
        return this.passbackTime;
    }

    /**
     * Widens the stored short. In either layout the value fits, since the count is at most 8191.
     */
    public int getQtyRemaining()
    {
        return this.qtyRemaining;
    }

    public String getScaledQtyBackup()
    {
        return this.scaledQtyBackup;
    }

    public byte getScalingFactor()
    {
        return this.scalingFactor;
    }

    public short getSeqNum()
    {
        return this.seqNum;
    }

    public byte getTransferCounter()
    {
        return this.transferCounter;
    }

    public LOCE getUsageRec()
    {
        return this.usageRec;
    }

    public boolean isCoupon()
    {
        return this.coupon;
    }

    public boolean isEuro()
    {
        return this.euro;
    }

    public boolean isFareValue()
    {
        return this.fareValue;
    }

    public boolean isFirstClass()
    {
        return this.firstClass;
    }

    public boolean isOffPeakOnly()
    {
        return this.offPeakOnly;
    }

    public boolean isOwnerExpiry()
    {
        return this.ownerExpiry;
    }

    public boolean isRecordAlighting()
    {
        return this.recordAlighting;
    }

    /**
     * Read from the header bitmap on each call, not cached. The constructor calls it after super
     * has parsed the header.
     */
    public boolean isScaledQtyBackupUsed()
    {
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
    }

    /**
     * Bit 4 of the header bitmap. When set, byte 24 is consumed and the instance ID moves from
     * offset 24 to 28.
     */
    public boolean isSeqNumPresent()
    {
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
    }

    public boolean isWeekdayOnly()
    {
        return this.weekdayOnly;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", issueDate=").append(CalendarUtils.getRTDSFormattedDateWithTime(this.issueDate));
        sb.append(", isEuro=").append(this.euro);
        sb.append(", ScalingFactor=").append(this.scalingFactor);

        // Shows the same revision-dependent fields the constructor filled. For the revision not in
        // use, the fields would only show their defaults.
        if (super.getHeader().getFormatRevision() == 1)
        {
            sb.append(", amountPaid=").append(this.amountPaid);
        }
        else
        {
            sb.append(", passbackTime=").append(this.passbackTime);
            sb.append(", maxDailyJourneys=").append(this.maxDailyJourneys);
            sb.append(", maxTransfers=").append(this.maxTransfers);
        }

        sb.append(", offPeakOnly=").append(this.offPeakOnly);
        sb.append(", weekdayOnly=").append(this.weekdayOnly);
        sb.append(", firstClass=").append(this.firstClass);
        sb.append(", ownerExpiry=").append(this.ownerExpiry);

        // A non-null fareBytes marks the fare branch of byte 7. Otherwise the two area LOCE values
        // were parsed.
        if (this.fareBytes != null)
        {
            sb.append(", isFareValue=").append(this.fareValue);
            sb.append(", fareBytes=0x").append(this.fareBytes);
        }
        else
        {
            sb.append(", areaValidityOrigin=").append(this.areaValidityOrigin);
            sb.append(", areaValidityDest=").append(this.areaValidityDest);
        }

        sb.append(", qtyRemaining=").append(this.qtyRemaining);

        if (super.getHeader().getFormatRevision() == 1)
        {
            sb.append(", recordAlighting=").append(this.recordAlighting);
            sb.append(", usageRec=").append(this.usageRec);
        }
        else
        {
            sb.append(", comDTS=").append(CalendarUtils.getRTDSFormattedDateWithTime(this.comDTS));
            sb.append(", transferCounter=").append(this.transferCounter);
            sb.append(", dailyJnyCounter=").append(this.dailyJnyCounter);
            sb.append(", lastUseDTS=").append(CalendarUtils.getRTDSFormattedDateWithTime(this.lastUseDTS));
        }

        if (this.isScaledQtyBackupUsed())
        {
            sb.append(", scaledQtyBackup=").append(this.scaledQtyBackup);
        }

        if (this.isSeqNumPresent())
        {
            sb.append(", seqNum=").append(this.seqNum);
        }

        sb.append(", instanceID=").append(this.instanceID);
        sb.append(", seal=0x").append(ByteUtils.byteArrayToString(this.seal));

        return sb.append("]").toString();
    }
}
