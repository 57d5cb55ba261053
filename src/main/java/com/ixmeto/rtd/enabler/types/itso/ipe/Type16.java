/*
 * Decodes a Type 16 entitlement IPE from a byte array into holder, deposit, entitlement and
 * optional validity fields, and renders them in toString. The constructor moves one running offset
 * forward through the bytes in a fixed order. It sets fields inherited from EntitlementIPE and its
 * parents directly, then passes the remaining bytes to parseIdentityFields. Presence bits in the
 * header bitmap decide which optional blocks are read, so the bit tests here and in toString must
 * agree with the byte layout.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.text.ParseException;

/**
 * ITSO IPE Type 16 entitlement handler.
 * 
 */
public class Type16 extends EntitlementIPE {
    private static final long serialVersionUID = 1L;
    private short language = 0;
    /**
     * Stays null when the stored date is all zeros or fails to parse.
     */
    private java.util.Calendar dateOfBirth;
    /**
     * Forename and surname are set only when the name-present bit is set; otherwise they stay
     * null.
     */
    private String forename;
    private String surname;
    /**
     * Built from the second currency/amount pair, together with the low (issuer) nibble and its
     * signed units.
     */
    private Amount shellDeposit;

    /**
     * Create a new IPE handler for an ITSO Type 16 IPE.
     * 
     * @param dirEntry
     *            the directory entry corresponding to this instance
     * @param ipeData
     *            the raw IPE data
     * @param ipeOffset
     *            the start of the IPE within ipeData
     * @throws IndexOutOfBoundsException
     */
    public Type16(IPEDirEntry dirEntry, byte ipeData[], int ipeOffset) throws IndexOutOfBoundsException {
        super(dirEntry, ipeData, ipeOffset);
        // Reading starts two bytes past ipeOffset, and every later read advances this one cursor,
        // so reordering or dropping any read shifts all the fields after it.
        int offset = ipeOffset + 2;
        removeDate = ByteUtils.b2s(ipeData[offset++]);
        // Two bytes, big-endian; masking with 0xff stops bytes at or above 0x80 from
        // sign-extending into the result.
        cpicc = ((ipeData[offset++] & 0xff) << 8) | (ipeData[offset++] & 0xff);
        idFlags = ByteUtils.b2s(ipeData[offset++]);
        // This byte is shared: bit 7 gates the rounding flags read later and the low six bits are
        // the passback time, so offset advances only once for both.
        this.roundingFlagsEnabled = ByteUtils.isBitSet(ipeData[offset], 7);
        passbackTime = (byte) (ipeData[offset++] & 0x3f);
        byte[] dobByte = new byte[4];
        try {
            // Four bytes become an eight-character string parsed as yyyyMMdd; offset is advanced
            // before parsing, so a parse failure still leaves the cursor on the next field.
            String dobStr = ByteUtils.byteArrayToString(ipeData, offset, dobByte.length);
            offset += dobByte.length;
            // An all-zero date means there is no date of birth and leaves dateOfBirth null.
            if (!dobStr.equals("00000000")) {
                dateOfBirth = java.util.Calendar.getInstance();
                dateOfBirth.setTime(new java.text.SimpleDateFormat("yyyyMMdd").parse(dobStr));
            }
        }
        catch (ParseException e) {
            // A bad date is reported and treated as absent instead of stopping the rest of the IPE
            // from being read.
            e.printStackTrace();
            dateOfBirth = null;
        }
        language = ByteUtils.b2s(ipeData[offset++]);
        // Four-byte big-endian holder ID; for example, 00 00 01 2C gives 0x12C.
        holderID = ((ipeData[offset++] & 0xff) << 24) | ((ipeData[offset++] & 0xff) << 16) | ((ipeData[offset++] & 0xff) << 8) | (ipeData[offset++] & 0xff);
        if (roundingFlagsEnabled) {
            // These two bits share a byte with the expiry date, so they are read without advancing
            // offset.
            this.roundingFlag = ByteUtils.isBitSet(ipeData[offset], 7);
            this.roundingValueFlag = ByteUtils.isBitSet(ipeData[offset], 6);
        }
        // The expiry date uses the low six bits of that byte plus the next byte, a 14-bit value;
        // for example, C1 02 gives both rounding bits true and date value 0x102 = 258, which
        // CalendarUtils.createITSODate then converts.
        entitlementExpDate = CalendarUtils.createITSODate(((ipeData[offset++] & 0x3f) << 8) | (ipeData[offset++] & 0xff));
        // Each deposit pair is a high-nibble currency code followed by a 12-bit amount made from
        // the low nibble and the next byte; for example, 3A 10 gives currency 3 and amount 0xA10 =
        // 2576.
        byte shDepCurr = (byte) ((ipeData[offset] & 0xf0) >> 4);
        short depAmount = (short) (((ipeData[offset++] & 0xf) << 8) | (ipeData[offset++] & 0xff));
        byte shellCurr = (byte) ((ipeData[offset] & 0xf0) >> 4);
        short shellDepAmount = (short) (((ipeData[offset++] & 0xf) << 8) | (ipeData[offset++] & 0xff));
        // One byte holds two nibbles: the high one belongs to the deposit and the low one to the
        // shell deposit.
        byte shDepStore = (byte) ((ipeData[offset] & 0xf0) >> 4);
        byte shDepIssuer = (byte) (ipeData[offset++] & 0xf);
        // Units are signed: the high byte is not masked, so a value at or above 0x80 sign-extends,
        // and the short cast keeps the low 16 bits; for example, FF FE gives -2.
        short shDepStoreUnits = (short) ((ipeData[offset++] << 8) | (ipeData[offset++] & 0xff));
        short shDepIssuerUnits = (short) ((ipeData[offset++] << 8) | (ipeData[offset++] & 0xff));
        shellDeposit = new Amount(shellCurr, shellDepAmount, shDepIssuer, shDepIssuerUnits);
        deposit = new Amount(shDepCurr, depAmount, shDepStore, shDepStoreUnits);
        // The byte is used as an enum ordinal, so a value at or beyond the number of constants
        // throws ArrayIndexOutOfBoundsException.
        entitlementCode = ITSOCodeResolver.EntitlementTypeCode.values()[ByteUtils.b2s(ipeData[offset++])];
        concClass = ITSOCodeResolver.ProfileCodeIOP.values()[ByteUtils.b2s(ipeData[offset++])];
        // Optional blocks follow in a fixed order, and each is read only when its header bit is
        // set, so the cursor ends just after the last block present.
        if (this.isSecondaryHolderIDPresent()) {
            this.secondaryHolderID = ((ipeData[offset++] & 0xff) << 24) | ((ipeData[offset++] & 0xff) << 16) | ((ipeData[offset++] & 0xff) << 8) | (ipeData[offset++] & 0xff);
        }
        if (this.isNamePresent()) {
            int forenameLength = ByteUtils.b2s(ipeData[offset++]);
            // Each name is a one-byte length followed by that many bytes, decoded with the
            // platform default charset; a length of zero gives an empty string.
            forename = new String(ipeData, offset, forenameLength);
            offset += forenameLength;
            int surnameLength = ByteUtils.b2s(ipeData[offset++]);
            surname = new String(ipeData, offset, surnameLength);
            offset += surnameLength;
        }
        if (this.isHalfDayOfWeekPresent()) {
            int halfDayOfWeekMap = ((ipeData[offset++] & 0xff) << 8) | (ipeData[offset++] & 0xff);
            this.halfDayOfWeek = new HalfDayOfWeek(halfDayOfWeekMap);
            // The valid-at-or-from location is read only inside the half-day block, and its
            // encoded length, taken from getFullLOC1, advances the cursor.
            this.validAtOrFrom = new LOC1(offset, ipeData);
            offset += this.validAtOrFrom.getFullLOC1().length;
        }
        if (this.isValidToPresent()) {
            this.validTo = new LOC1(offset, ipeData);
            offset += this.validTo.getFullLOC1().length;
        }
        // Everything after the last optional block goes to the parent's identity parsing, starting
        // at the final cursor position.
        super.parseIdentityFields(ipeData, offset);
    }

    /**
     * @return the dateOfBirth
     */
    public java.util.Calendar getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @return the forename
     */
    public String getForename() {
        return forename;
    }

    /**
     * @return the language
     */
    public short getLanguage() {
        return language;
    }

    /**
     * @return the shell deposit amount and currency
     */
    public Amount getShellDeposit() {
        return shellDeposit;
    }

    /**
     * @return the surname
     */
    public String getSurname() {
        return surname;
    }

    /**
     * @return true if the IPE has its HalfDayOfWeekPresent bit set, else false
     */
    @Override
    public boolean isHalfDayOfWeekPresent() {
        // Bit 3 of the header bitmap; the constructor uses it to decide whether the half-day map
        // and the valid-at-or-from location are read.
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
    }

    /**
     * @return true if the IPE has its NamePresent bit set, else false
     */
    public boolean isNamePresent() {
        // Bit 2 of the header bitmap marks the length-prefixed forename and surname block.
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
    }

    /**
     * @return true if the IPE has its ValidToPresent bit set, else false
     */
    public boolean isValidToPresent() {
        // Bit 4 of the header bitmap marks the trailing valid-to location.
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        // Starts from the parent's text and appends the decoded fields; most optional fields are
        // printed only under the same presence checks the constructor used.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", removeDate=").append(this.removeDate);
        sb.append(", concPassIssuerCostCentre=").append(this.cpicc);
        sb.append(", isPersonalised=").append(this.isPersonalised());
        sb.append(", gender=").append(this.getGender());
        sb.append(", isURIPresent=").append(this.isURIPresent());
        sb.append(", isCompanionAllowed=").append(this.isCompanionAllowed());
        sb.append(", printTicket=").append(this.getPrintTicket());
        sb.append(", isDepositRefundable=").append(this.isDepositRefundable());
        sb.append(", isShellDepRefundable=").append(this.isShellDepRefundable());
        sb.append(", passbackTime=").append(this.passbackTime);
        // The date of birth is printed with Calendar's own toString, or as null when it is absent.
        sb.append(", dob=").append(this.dateOfBirth);
        sb.append(", language=").append(this.language);
        // Holder IDs are shown in hex without leading zeros.
        sb.append(", holderID=0x").append(Integer.toHexString(this.holderID));
        if (roundingFlagsEnabled) {
            sb.append(", roundingFlag=").append(this.roundingFlag);
            sb.append(", roundingValueFlag=").append(this.roundingValueFlag);
        }
        sb.append(", entitlementExpDate=").append(CalendarUtils.getRTDSFormattedDateWithTime(this.entitlementExpDate));
        sb.append(", deposit=").append(this.deposit);
        sb.append(", shellDeposit=").append(this.shellDeposit);
        sb.append(", entitlementCode=").append(this.entitlementCode);
        sb.append(", concClass=").append(this.concClass);
        if (isSecondaryHolderIDPresent()) {
            sb.append(", secondaryHolderID=0x").append(Integer.toHexString(this.secondaryHolderID));
        }
        if (this.isNamePresent()) {
            sb.append(", name=").append(this.forename).append(" ").append(this.surname);
        }
        if (this.isHalfDayOfWeekPresent()) {
            sb.append(", halfDayOfWeekMap=").append(this.halfDayOfWeek);
        }
        if (this.isValidAtOrFromPresent()) {
            sb.append(", validAtOrFrom=").append(this.validAtOrFrom);
        }
        if (this.isValidToPresent()) {
            sb.append(", validTo=").append(this.validTo);
        }
        if (this.isIINPresent()) {
            sb.append(", IIN=").append(this.iin);
        }
        sb.append(", instanceID=").append(this.instanceID);
        sb.append(", seal=0x").append(ByteUtils.byteArrayToString(this.seal));
        sb.append(", VRDGs=").append(this.getVRDGs());
        sb.append("]");
        return sb.toString();
    }
}
