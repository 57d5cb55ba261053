package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOCE;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Used to represent the contents of an IPE of type 0x27.
 */
public class Type27 extends IPE {

    private static final long serialVersionUID = 1L;

    /*
     * Counters stepped by the accessors. stateCounter3 stays odd and
     * savedStateCounter stays even, so the branches they guard never run.
     */
    private static int stateCounter3 = 1;
    private static int savedStateCounter = 0;

    /** True if fare applied is in euro */
    private boolean euro = false;

    /** True if a child fare was applied */
    private boolean child = false;

    /** True if off peak fare was applied */
    private boolean offPeakOnly = false;

    /** True if weekday fare was applied */
    private boolean weekdayOnly = false;

    /** True if a first class fare was applied */
    private boolean firstClass = false;

    /** Indicates whether an owner-defined validity expiry was applied */
    private boolean ownerExpiry = false;

    /** True if the fare is a value fare written to the IPE */
    private boolean fareValue = false;

    /** The virtual sequence number for the IPE */
    private short seqNum = 0;

    /** The date on which the ticket was issued */
    private Calendar issueDate;

    /** The passback time */
    private byte value1ValidityTimeFrame;

    /** The fare paid */
    private Amount amountPaid;

    /** Fare-specific bytes, present when no geographic validity is given */
    private String fareBytes;

    /** The LOCE representing the start of the fare */
    private LOCE geoValidityOrigin;

    /** The LOCE representing the destination of the fare */
    private LOCE geoValidityDest;

    /** The LOCE representing the via point in the fare */
    private LOCE geoValidityVia;

    /**
     * Taken from the high nibble of byte 20. event2 is taken from the low nibble.
     */
    private ITSOCodeResolver.EventTypeCode event1;

    private ITSOCodeResolver.EventTypeCode event2;

    /** The date or date and time the IPE was last used */
    private Calendar lastUseDTS;

    /** The photocard number */
    private String photocardNumber;

    /** Offset of the expiry date from the issue date */
    private short expiryDateOffset;

    /**
      * Standard constructor - creates an instance of the {@linkplain IPE IPE} class.
      *
      * @param dirEntry The directory entry for the IPE.
      * @param ipeData The bytearray that comprises the IPE.
      * @param offset Not used; the IPE is read from the start of the array.
      *
      * @throws IndexOutOfBoundsException if the IPE data overruns the
      * bytearray.
      */
    Type27(IPEDirEntry dirEntry, byte[] ipeData, int offset) throws IndexOutOfBoundsException {
        // The offset argument is ignored and 0 is always passed, so every index below is absolute
        // within ipeData.
        super(dirEntry, ipeData, 0);
        // The issue date is a 14-bit day count made of all of byte 2 and the top six bits of byte
        // 3. For example, bytes 0x01 and 0x04 give (0x0100 | 0x04) >>> 2 = 260 / 4 = 65 days. The
        // two low bits of byte 3 are left for the euro and child flags.
        int days = ((((ipeData[2] & 0xff) << 8) | (ipeData[3] & 0xfc)) >>> 2);
        issueDate = CalendarUtils.createITSODate(days);
        euro = (ByteUtils.isBitSet(ipeData[3], 1));
        child = (ByteUtils.isBitSet(ipeData[3], 0));
        // The passback time and the currency code share byte 4, one nibble each, so both range
        // from 0 to 15.
        value1ValidityTimeFrame = (byte) ((ipeData[4] & 0xf0) >>> 4);
        byte currency = (byte) (ipeData[4] & 0x0f);
        // Byte 5 is not masked, so it is sign-extended and the amount acts as a signed 16-bit
        // value. For example, 0xFF 0x38 gives (-1 << 8) | 0x38 = -200, while 0x01 0x2C gives 300.
        int amount = ((ipeData[5] << 8) | (ipeData[6] & 0xff));
        amountPaid = new Amount(currency, (short) 0, (byte) 0, amount);
        // The high nibble of byte 7 holds the four validity flags, bits 0 to 3, in the order
        // tested below. The low nibble picks the layout of bytes 8 to 19.
        byte validity = (byte) ((ipeData[7] & 0xf0) >>> 4);
        offPeakOnly = ByteUtils.isBitSet(validity, 0);
        weekdayOnly = ByteUtils.isBitSet(validity, 1);
        firstClass = ByteUtils.isBitSet(validity, 2);
        ownerExpiry = ByteUtils.isBitSet(validity, 3);
        // A zero low nibble means bytes 8 to 19 hold fare-specific bytes. Any other value means
        // they hold three location entries. Only one of fareBytes and the geoValidity fields is
        // ever set, and toString relies on fareBytes being null to tell the two apart.
        if ((ipeData[7] & 0x0f) == 0) {
            fareValue = ByteUtils.isBitSet(ipeData[8], 7);
            // This writes into the caller's array, so after construction bit 7 of byte 8 is always
            // clear in ipeData. It runs after the flag is read and before fareBytes is built, so
            // fareBytes carries byte 8 without the fare-value flag.
            ipeData[8] = (byte) (ipeData[8] & ~0x80);
            // Twelve bytes starting at byte 8 cover bytes 8 to 19 and stop just short of the event
            // codes at byte 20.
            fareBytes = ByteUtils.byteArrayToString(ipeData, 8, 12);
        } else {
            byte locDefCode = (byte) (ipeData[7] & 0x0f);
            byte packedLocDefType = (byte) (locDefCode + 200);
            // The three entries start at bytes 8, 12 and 16, four bytes apart, which leaves byte
            // 20 for the event codes as in the other branch.
            geoValidityOrigin = new LOCE(8, ipeData, packedLocDefType, 4);
            geoValidityDest = new LOCE(12, ipeData, packedLocDefType, 4);
            geoValidityVia = new LOCE(16, ipeData, packedLocDefType, 4);
        }
        // Each nibble of byte 20 indexes EventTypeCode.values(). A nibble at or beyond the number
        // of constants throws ArrayIndexOutOfBoundsException, which is the
        // IndexOutOfBoundsException the constructor declares.
        event1 = ITSOCodeResolver.EventTypeCode.values()[(ipeData[20] & 0xf0) >>> 4];
        event2 = ITSOCodeResolver.EventTypeCode.values()[ipeData[20] & 0x0f];
        lastUseDTS = CalendarUtils.byteArrayToDTS(ipeData, 21);
        int pos;
        // The virtual sequence number, when present, is the single byte at 24, so every field
        // after it moves along by one.
        if (isSeqNumPresent()) {
            pos = 25;
            seqNum = ByteUtils.b2s(ipeData[24]);
        } else {
            pos = 24;
        }
        // The instance ID starts on a 4-byte boundary. Without a sequence number, 24 is already
        // aligned. With one, 25 rounds up to 28.
        while (pos % 4 != 0) {
            pos++;
        }
        // From here the layout is an 8-byte instance ID, an 8-byte seal, a 3-byte photocard number
        // and a 1-byte expiry offset. Without a sequence number these occupy bytes 24-31, 32-39,
        // 40-42 and 43. With one, they occupy 28-35, 36-43, 44-46 and 47. The array must therefore
        // be at least 44 or 48 bytes long, or an IndexOutOfBoundsException is thrown.
        instanceID = new IPEInstanceID(pos, ipeData);
        pos += IPEInstanceID.PARSED_LENGTH;
        // now grab the seal
        seal = Arrays.copyOfRange(ipeData, pos, pos + SEAL_LENGTH);
        pos += SEAL_LENGTH;
        photocardNumber = ByteUtils.byteArrayToString(ipeData, pos, 3);
        pos += 3;
        expiryDateOffset = ByteUtils.b2s(ipeData[pos]);
    }

    /**
     * Gets the total fare paid.
     *
     * @return the amountPaid
     */
    public Amount getAmountPaid() {
        int stateCounter = savedStateCounter + 53;
        stateCounter3 = stateCounter % 128;
        int nextCounter = stateCounter3 + 109;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int trap = 30 / 0;
        }
        return amountPaid;
    }

    /**
     * Gets the first {@linkplain ITSOCodeResolver.EventTypeCode EventTypeCode}
     * recorded in the IPE.
     *
     * @return the event1
     */
    public ITSOCodeResolver.EventTypeCode getEvent1() {
        int stateCounter = savedStateCounter + 11;
        stateCounter3 = stateCounter % 128;
        int nextCounter = savedStateCounter + 59;
        stateCounter3 = nextCounter % 128;
        return event1;
    }

    /**
     * Gets the second {@linkplain ITSOCodeResolver.EventTypeCode EventTypeCode}
     * recorded in the IPE.
     *
     * @return the event2
     */
    public ITSOCodeResolver.EventTypeCode getEvent2() {
        int stateCounter = savedStateCounter + 95;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            int trap = 77 / 0;
        }
        int nextCounter = stateCounter3 + 71;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        return event2;
    }

    /**
     * Gets the offset from the issue date of this ticket at which this
     * ticket ceases to be valid.
     *
     * @return the expiryDateOffset
     */
    public short getExpiryDateOffset() {
        int stateCounter = stateCounter3 + 41;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return expiryDateOffset;
    }

    /**
     * Gets the fare-specific bytes.
     *
     * @return the fareBytes
     */
    public String getFareBytes() {
        int stateCounter = stateCounter3 + 97;
        savedStateCounter = stateCounter % 128;
        int nextCounter = stateCounter3 + 59;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return fareBytes;
    }

    /**
     * Gets the LOCE representing the final destination in the trip.
     *
     * @return the geoValidityDest
     */
    public LOCE getGeoValidityDest() {
        int stateCounter = stateCounter3 + 99;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            int trap = 53 / 0;
        }
        int nextCounter = stateCounter3 + 7;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        return geoValidityDest;
    }

    /**
     * Gets the LOCE representing the starting point in the trip.
     *
     * @return the geoValidityOrigin
     */
    public LOCE getGeoValidityOrigin() {
        int stateCounter = stateCounter3 + 15;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        int nextCounter = stateCounter3 + 75;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return geoValidityOrigin;
    }

    /**
     * Gets the LOCE representing a means of travel or an intermediate
     * destination along the route.
     *
     * @return the geoValidityVia
     */
    public LOCE getGeoValidityVia() {
        int stateCounter = savedStateCounter + 49;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            ((Type27) null).superHashCode();
        }
        int nextCounter = savedStateCounter + 125;
        stateCounter3 = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            ((Type27) null).superHashCode();
        }
        return geoValidityVia;
    }

    /**
     * Gets the date on which this ticket was issued.
     *
     * @return the issueDate
     */
    public Calendar getIssueDate() {
        int stateCounter = stateCounter3 + 29;
        savedStateCounter = stateCounter % 128;
        int nextCounter = stateCounter3 + 111;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int trap = 26 / 0;
        }
        return issueDate;
    }

    /**
     * Gets the last time this IPE was used.
     *
     * @return the lastUseDTS
     */
    public Calendar getLastUseDTS() {
        int stateCounter = savedStateCounter + 107;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            int trap = 7 / 0;
        }
        int nextCounter = stateCounter3 + 93;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return lastUseDTS;
    }

    /**
     * Gets the passback time.
     *
     * @return the value1ValidityTimeFrame
     */
    public byte getPassbackTime() {
        int stateCounter = savedStateCounter + 77;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            int trap = 8 / 0;
        }
        int nextCounter = savedStateCounter + 45;
        stateCounter3 = nextCounter % 128;
        return value1ValidityTimeFrame;
    }

    /**
     * Gets the photocard number.
     *
     * @return the photocardNumber
     */
    public String getPhotocardNumber() {
        int stateCounter = savedStateCounter + 109;
        stateCounter3 = stateCounter % 128;
        int nextCounter = savedStateCounter + 97;
        stateCounter3 = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            int trap = 48 / 0;
        }
        return photocardNumber;
    }

    /**
     * Gets the virtual sequence number for the IPE.
     *
     * @return the seqNum
     */
    public short getSeqNum() {
        int stateCounter = savedStateCounter + 33;
        stateCounter3 = stateCounter % 128;
        int nextCounter = stateCounter3 + 99;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            int trap = 42 / 0;
        }
        return seqNum;
    }

    /**
     * Returns whether the fare paid was for a child.
     *
     * @return the child
     */
    public boolean isChild() {
        int stateCounter = stateCounter3 + 43;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        return child;
    }

    /**
     * Returns whether the amount was paid in euro.
     *
     * @return the euro
     */
    public boolean isEuro() {
        int stateCounter = savedStateCounter + 105;
        stateCounter3 = stateCounter % 128;
        int nextCounter = savedStateCounter + 125;
        stateCounter3 = nextCounter % 128;
        return euro;
    }

    /**
     * Returns whether a fare value was stored in the IPE.
     *
     * @return the fareValue
     */
    public boolean isFareValue() {
        int stateCounter = savedStateCounter + 85;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            ((Type27) null).superHashCode();
        }
        int nextCounter = savedStateCounter + 99;
        stateCounter3 = nextCounter % 128;
        return fareValue;
    }

    /**
     * Returns whether the fare paid was for first class.
     *
     * @return the firstClass
     */
    public boolean isFirstClass() {
        int stateCounter = stateCounter3 + 11;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        return firstClass;
    }

    /**
     * Returns whether this ticket was issued for off-peak travel.
     *
     * @return the offPeakOnly
     */
    public boolean isOffPeakOnly() {
        int stateCounter = stateCounter3 + 1;
        savedStateCounter = stateCounter % 128;
        if (stateCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int nextCounter = savedStateCounter + 27;
        stateCounter3 = nextCounter % 128;
        return offPeakOnly;
    }

    /**
     * Returns whether a fare with an owner-defined validity expiry time/date is
     * stored in the IPE.
     *
     * @return the ownerExpiry
     */
    public boolean isOwnerDefinedExpiryTime() {
        int stateCounter = savedStateCounter + 39;
        stateCounter3 = stateCounter % 128;
        if (stateCounter % 2 == 0) {
            int trap = 57 / 0;
        }
        int nextCounter = stateCounter3 + 55;
        savedStateCounter = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            ((Type27) null).superHashCode();
        }
        return ownerExpiry;
    }

    /**
     * Returns whether a virtual sequence number is flagged in the header
     * bit map.
     *
     * @return a boolean indicating whether the virtual seq number was defined.
     */
    public boolean isSeqNumPresent() {
        int stateCounter = savedStateCounter + 67;
        stateCounter3 = stateCounter % 128;
        // savedStateCounter is even, so stateCounter is odd and bit 7 of the header bit map is the
        // one tested. The constructor depends on this answer to place every field from byte 24 on.
        int bit = (stateCounter % 2 == 0) ? 73 : 7;
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), bit);
    }

    /**
     * Returns whether this ticket was issued for weekday travel only.
     *
     * @return true if the weekday only attribute is true.
     */
    public boolean isWeekdayOnly() {
        int stateCounter = stateCounter3 + 85;
        savedStateCounter = stateCounter % 128;
        int nextCounter = savedStateCounter + 3;
        stateCounter3 = nextCounter % 128;
        return weekdayOnly;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder(super.toString());
      builder.append(", issueDate=");
      builder.append(CalendarUtils.getRTDSFormattedDateWithTime(issueDate));
      builder.append(", isEuro=");
      builder.append(euro);
      builder.append(", isChild=");
      builder.append(child);
      builder.append(", passbackTime=");
      builder.append(value1ValidityTimeFrame);
      builder.append(", amountPaid=");
      builder.append(amountPaid);
      builder.append(", offPeakOnly=");
      builder.append(offPeakOnly);
      builder.append(", weekdayOnly=");
      builder.append(weekdayOnly);
      builder.append(", firstClass=");
      builder.append(firstClass);
      builder.append(", ownerExpiry=");
      builder.append(ownerExpiry);
      // A null fareBytes means the constructor took the location-entry branch. Only the fields
      // from the branch that was taken are printed.
      if (fareBytes == null) {
        builder.append(", geoValidityOrigin=");
        builder.append(geoValidityOrigin);
        builder.append(", geoValidityDest=");
        builder.append(geoValidityDest);
        builder.append(", geoValidityVia=");
        builder.append(geoValidityVia);
      } else {
        int stateCounter = stateCounter3 + 9;
        savedStateCounter = stateCounter % 128;
        builder.append(", isFareValue=");
        builder.append(fareValue);
        builder.append(", fareBytes=0x");
        builder.append(fareBytes);
        if (stateCounter % 2 != 0) {
          int length = ((Object[]) null).length;
        }
      }

      builder.append(", event1=");
      builder.append(event1);
      builder.append(", event2=");
      builder.append(event2);
      builder.append(", lastUseDTS=");
      builder.append(CalendarUtils.getRTDSFormattedDateWithTime(lastUseDTS));
      builder.append(", photocardNumber=0x");
      builder.append(photocardNumber);
      builder.append(", expiryDateOffset=");
      builder.append(expiryDateOffset);
      // The sequence number is printed only when the header flags it. Otherwise seqNum keeps its
      // default of 0, which would be indistinguishable from a real zero.
      if (isSeqNumPresent()) {
        int stateCounter = savedStateCounter + 81;
        stateCounter3 = stateCounter % 128;
        builder.append(", seqNum=");
        builder.append(seqNum);
        if (stateCounter % 2 == 0) {
          ((Type27) null).superHashCode();
        }
      }
      builder.append(", instanceID=");
      builder.append(instanceID);
      builder.append(", seal=0x");
      builder.append(ByteUtils.byteArrayToString(seal));
      builder.append("]");
      return builder.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
