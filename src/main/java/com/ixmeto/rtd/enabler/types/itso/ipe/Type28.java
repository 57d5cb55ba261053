/*
 * Decodes one fixed-layout ITSO IPE record from a raw byte array into typed fields, which the
 * getters and toString expose. The constructor first passes the array to the IPE superclass, then
 * reads fixed byte positions in order: issue date, euro flag, price and flags from bytes 2–7, then
 * either fare bytes or two LOCE area entries from byte 8, last-use date-time from byte 21, an
 * optional sequence number at 24, then a 4-byte-aligned instance ID, the seal and a packed block
 * of expiry ticks. The low nibble of byte 7 decides whether the fare fields or the area fields are
 * set, and toString makes the same choice through fareBytes. Construction also clears bits in the
 * caller's array.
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

public class Type28 extends IPE {
    private static final long serialVersionUID = 1L;

    private boolean isEuro = false;

    /**
     * High nibble of byte 4, so always 0–15.
     */
    private byte passbackTime = 0;
    private Amount amountPaid;
    private boolean offPeakOnly = false;
    private boolean weekdayOnly = false;
    private boolean firstClass = false;
    private boolean ownerDefinedExpiry = false;
    private boolean isFareValue = false;
    private String fareBytes = null;
    private LOCE areaValidityOrigin = null;
    private LOCE areaValidityDest = null;
    private Calendar issueDate;
    private Calendar lastUseDTS;
    /**
     * Six 5-bit values, each 0–31, unpacked from the four bytes after the seal.
     */
    private byte expiryTick1 = 0;
    private byte expiryTick2 = 0;
    private byte expiryTick3 = 0;
    private byte expiryTick4 = 0;
    private byte expiryTick5 = 0;
    private byte expiryTick6 = 0;
    private boolean validOnDayOfIssue = false;
    private boolean validOnDayOfExpiry = false;
    /**
     * Stays 0 unless the header bitmap marks a sequence number as present.
     */
    private short seqNum = 0;

    /**
     * Positions are read from fixed places counted from the start of data, so the array must cover
     * the whole layout or an index exception is thrown.
     */
    Type28(IPEDirEntry dirEntry, byte[] data, int offset) throws IndexOutOfBoundsException {
        super(dirEntry, data, 0);
        int i = 2;
        //Issue Date.
        int value = (((data[i] & 0xFF) << 8) | data[++i] & 0xFC) >>> 2;
        issueDate = CalendarUtils.createITSODate(value);

        // i is now 3, so the euro flag sits in the two low bits of byte 3 that the date mask
        // dropped.
        isEuro = ByteUtils.isBitSet(data[i], 1);

        i++;
        // Pass Back Time.
        passbackTime = (byte) ((data[i] & 0xF0) >>> 4);

        byte currency = (byte) ((data[i] & 0xF));
        // Price is bytes 5 and 6, high byte first; operands are evaluated left to right, so the
        // two ++i steps read 5 then 6.
        int price = ((data[++i]) << 8) | (data[++i] & 0xFF);

        amountPaid = new Amount(currency, (short) 0, (byte) 0, price);

        // Bit 0 of the shifted nibble is the 0x10 bit of byte 7, and bit 3 is the 0x80 bit.
        byte flags = (byte) ((data[++i] & 0xF0) >>> 4);
        offPeakOnly = ByteUtils.isBitSet(flags, 0);
        weekdayOnly = ByteUtils.isBitSet(flags, 1);
        firstClass = ByteUtils.isBitSet(flags, 2);
        ownerDefinedExpiry = ByteUtils.isBitSet(flags, 3);

        // A zero low nibble in byte 7 selects the fare layout; any other value means origin and
        // destination LOCE entries follow.
        if (((data[i] & 0xF)) == 0) {
            isFareValue = ByteUtils.isBitSet(data[++i], 7);
            // Bit 7 of byte 8 is removed from the caller's array after being read, so the fare
            // flag does not appear in fareBytes.
            data[i] &= ~0x80;
            fareBytes = ByteUtils.byteArrayToString(data, i, 8);
        } else {
            // ~0xF0 & 0xf is 0x0F, so this clears the high nibble of byte 7 in data and yields its
            // low nibble; a nibble of 3 gives 203, which the byte cast stores as -53.
            byte locProperty = (byte) (200 + (data[i] &= ~0xF0 & 0xf));
            // Origin occupies bytes 8–11 and destination bytes 12–15.
            areaValidityOrigin = new LOCE(++i, data, locProperty, 4);
            i = i + 4;
            areaValidityDest = new LOCE(i, data, locProperty, 4);
            i = i + 4;
        }
        // Last use is read from fixed byte 21 and i is reset to 24, so where either branch left i
        // does not matter.
        lastUseDTS = CalendarUtils.byteArrayToDTS(data, 21);
        i = 24;
        if (isSeqNumPresent()) {
            seqNum = ByteUtils.b2s(data[i]);
            i++;
        }
        // The instance ID starts on a 4-byte boundary.
        while ((i % 4) != 0) {
            i++;
        }
        instanceID = new IPEInstanceID(i, data);
        i = i + IPEInstanceID.PARSED_LENGTH;
        seal = Arrays.copyOfRange(data, i, i + SEAL_LENGTH);
        i = i + SEAL_LENGTH;
        // The four bytes after the seal hold six 5-bit ticks back to back, high bits first,
        // followed by two flag bits.
        expiryTick1 = (byte) ((data[i] & 0xF8) >>> 3);
        expiryTick2 = (byte) ((((data[i] & 0x7)) << 2) | ((data[i + 1] & 0xC0) >>> 6));
        i++;
        expiryTick3 = (byte) ((data[i] & 0x3E) >>> 1);
        expiryTick4 = (byte) ((((data[i] & 0x1)) << 4) | ((data[i + 1] & 0xF0) >>> 4));
        // ++i runs before the right operand is read, so i + 1 here and on the next lines is the
        // fourth tick byte.
        expiryTick5 = (byte) ((((data[++i] & 0xF)) << 1) | ((data[i + 1] & 0x80) >>> 7));
        expiryTick6 = (byte) ((data[i + 1] & 0x7C) >>> 2);
        // The last two bits, after 30 bits of ticks, are the day-of-issue and day-of-expiry flags.
        validOnDayOfIssue = ByteUtils.isBitSet(data[i + 1], 1);
        validOnDayOfExpiry = ByteUtils.isBitSet(data[i + 1], 0);
    }

    public Amount getAmountPaid() {
        return amountPaid;
    }

    public LOCE getAreaValidityDest() {
        return areaValidityDest;
    }

    public LOCE getAreaValidityOrigin() {
        return areaValidityOrigin;
    }

    public String getFareBytes() {
        return fareBytes;
    }

    public IPEInstanceID getInstanceID() {
        return instanceID;
    }

    public Calendar getIssueDate() {
        return issueDate;
    }

    public Calendar getLastUseDTS() {
        return lastUseDTS;
    }

    public byte getPassbackTime() {
        return passbackTime;
    }

    public short getSeqNum() {
        return seqNum;
    }

    public byte getexpiryTick1() {
        return expiryTick1;
    }

    public byte getexpiryTick2() {
        return expiryTick2;
    }

    public byte getexpiryTick3() {
        return expiryTick3;
    }

    public byte getexpiryTick4() {
        return expiryTick4;
    }

    public byte getexpiryTick5() {
        return expiryTick5;
    }

    public byte getexpiryTick6() {
        return expiryTick6;
    }

    public boolean isEuro() {
        return isEuro;
    }

    public boolean isFareValue() {
        return isFareValue;
    }

    public boolean isFirstClass() {
        return firstClass;
    }

    public boolean isOffPeakOnly() {
        return offPeakOnly;
    }

    public boolean isOwnerDefinedExpiryTime() {
        return ownerDefinedExpiry;
    }

    /**
     * Reads bit 7 of the header bitmap on every call; the constructor uses it for the layout, so
     * the superclass must have set up the header first.
     */
    public boolean isSeqNumPresent() {
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 7);
    }

    public boolean isValidOnDayOfExpiry() {
        return validOnDayOfExpiry;
    }

    public boolean isValidOnDayOfIssue() {
        return validOnDayOfIssue;
    }

    public boolean isWeekdayOnly() {
        return weekdayOnly;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append(", issueDate=");
        builder.append(CalendarUtils.getRTDSFormattedDateWithTime(issueDate));
        builder.append(", isEuro=");
        builder.append(isEuro);
        builder.append(", passbackTime=");
        builder.append(passbackTime);
        builder.append(", amountPaid=");
        builder.append(amountPaid);
        builder.append(", offPeakOnly=");
        builder.append(offPeakOnly);
        builder.append(", weekdayOnly=");
        builder.append(weekdayOnly);
        builder.append(", firstClass=");
        builder.append(firstClass);
        builder.append(", ownerExpiry=");
        builder.append(ownerDefinedExpiry);
        // The double negation reduces to fareBytes != null, which is true only after the
        // zero-nibble branch, so exactly one of the two field groups is printed.
        if (!(!(fareBytes != null))) {
            builder.append(", isFareValue=");
            builder.append(isFareValue);
            builder.append(", fareBytes=0x");
            builder.append(fareBytes);
        } else {
            builder.append(", areaValidityOrigin=");
            builder.append(areaValidityOrigin);
            builder.append(", areaValidityDest=");
            builder.append(areaValidityDest);
        }
        builder.append(", lastUseDTS=");
        builder.append(CalendarUtils.getRTDSFormattedDateWithTime(lastUseDTS));
        builder.append(", expiryTick1=");
        builder.append(expiryTick1);
        builder.append(", expiryTick2=");
        builder.append(expiryTick2);
        builder.append(", expiryTick3=");
        builder.append(expiryTick3);
        builder.append(", expiryTick4=");
        builder.append(expiryTick4);
        builder.append(", expiryTick5=");
        builder.append(expiryTick5);
        builder.append(", expiryTick6=");
        builder.append(expiryTick6);
        builder.append(", validOnDayOfIssue=");
        builder.append(validOnDayOfIssue);
        builder.append(", validOnDayOfExpiry=");
        builder.append(validOnDayOfExpiry);
        // Follows the same header bit the constructor used, so seqNum is shown only when it was
        // read.
        if (isSeqNumPresent()) {
            builder.append(", seqNum=");
            builder.append(seqNum);
        }
        builder.append(", instanceID=");
        builder.append(instanceID);
        builder.append(", seal=0x");
        builder.append(ByteUtils.byteArrayToString(seal));
        builder.append("]");

        return builder.toString();
    }
}
