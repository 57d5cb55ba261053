/*
 * Decodes a Type 2 IPE from fixed byte positions into retailer, flag, threshold, top-up, limit,
 * auto-top-up date and deposit fields, then passes the bytes from position 22 onward to
 * parseIdentityFields. Unlike a running-offset parser, it reads every field by its absolute index
 * from the start of ipeData. The getters return the decoded values, the newest value record is
 * narrowed to VRType2, and toString formats the money fields as currency.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.capping.VRType2;
import com.ixmeto.rtd.enabler.types.itso.capping.ValueRecord;

/**
 * ITSO IPE Type 2 handler.
 * 
 */
public class Type2 extends IPE {
    private static final long serialVersionUID = 1L;
    /**
     * Bit 6 holds print-receipt and bit 5 print-ticket; the other bits are kept but not decoded
     * here.
     */
    private short flags = 0;
    private int maxNegativeAmount = 0;
    private short removeDate;
    private int topUpAmount;
    private int maxValue2;
    private int threshold;
    private int productRetailer;
    private java.util.Calendar startDateAutoTopUp;
    private Amount deposit;

    /**
     * Create a new IPE handler for an ITSO Type 2 IPE.
     * 
     * @param dirEntry
     *            the directory entry corresponding to this instance
     * @param ipeData
     *            the raw IPE data
     * @param ipeOffset
     *            unused; the IPE is read from the start of ipeData, as getInstance passes 0
     * @throws IndexOutOfBoundsException
     */
    Type2(IPEDirEntry dirEntry, byte[] ipeData, int ipeOffset) throws IndexOutOfBoundsException {
        // The base is built with offset 0, so every index below is absolute within ipeData.
        super(dirEntry, ipeData, 0);
        this.removeDate = ByteUtils.b2s(ipeData[2]);
        // Two-byte unsigned big-endian values; masking each byte keeps the results in 0..65535.
        this.productRetailer = ((ipeData[3] & 0xff) << 8) | (ipeData[4] & 0xff);
        this.flags = ByteUtils.b2s(ipeData[5]);
        this.threshold = ((ipeData[6] & 0xff) << 8) | (ipeData[7] & 0xff);
        this.topUpAmount = ((ipeData[8] & 0xff) << 8) | (ipeData[9] & 0xff);
        this.maxValue2 = ((ipeData[10] & 0xff) << 8) | (ipeData[11] & 0xff);
        this.maxNegativeAmount = ((ipeData[12] & 0xff) << 8) | (ipeData[13] & 0xff);
        // Deposit units are signed because the high byte is not masked; for example, FF 9C gives
        // -100.
        short depositAmount = (short) ((ipeData[14] << 8) | (ipeData[15] & 0xff));
        int autoTopupDate = ((ipeData[16] & 0xff) << 8) | (ipeData[17] & 0xff);
        // Only the top 14 bits hold the date, and shifting right by 2 drops the low two bits; for
        // example, 0x0104 becomes 65.
        this.startDateAutoTopUp = CalendarUtils.createITSODate(autoTopupDate >>> 2);
        // Byte 18 is not read. The currency is the low nibble of byte 19, and byte 20 splits into
        // a high-nibble store code and the top four bits of a 12-bit amount completed by byte 21.
        byte depCurr = (byte) (ipeData[19] & 0xf);
        byte depStore = (byte) ((ipeData[20] & 0xf0) >>> 4);
        short amount = (short) (((ipeData[20] & 0xf) << 8) | (ipeData[21] & 0xff));
        this.deposit = new Amount(depCurr, amount, depStore, depositAmount);
        super.parseIdentityFields(ipeData, 22);
    }

    /**
     * @return the deposit
     */
    public Amount getDeposit() {
        return this.deposit;
    }

    /**
     * @return the flags
     */
    public short getFlags() {
        return this.flags;
    }

    /**
     * @return the maxNegativeAmount
     */
    public int getMaxNegativeAmount() {
        return maxNegativeAmount;
    }

    /**
     * @return the maxValue2
     */
    public int getMaxValue2() {
        return maxValue2;
    }

    /**
     * @return the newest VR
     */
    public VRType2 getNewestVR_2() {
        // Narrows the parent's newest record to VRType2; a record of any other type throws
        // ClassCastException.
        return (VRType2) super.getNewestVR();
    }

    /**
     * @return the newest VR
     */
    @Override
    public ValueRecord getNewestVR() {
        // Calls the narrowing method, which reaches the parent's implementation through super, so
        // this call does not recurse.
        return this.getNewestVR_2();
    }

    /**
     * @return the Print Receipt flag
     */
    public boolean getPrintReceipt() {
        return ByteUtils.isBitSet(this.flags, 6);
    }

    /**
     * @return the Print Ticket flag
     */
    public boolean getPrintTicket() {
        return ByteUtils.isBitSet(this.flags, 5);
    }

    /**
     * @return the productRetailer
     */
    public int getProductRetailer() {
        return productRetailer;
    }

    /**
     * @return the removeDate
     */
    public short getRemoveDate() {
        return removeDate;
    }

    /**
     * @return the startDateAutoTopUp
     */
    public java.util.Calendar getStartDateAutoTopUp() {
        return startDateAutoTopUp;
    }

    /**
     * @return the threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * @return the Auto Top Up Amount
     */
    public int getTopUpAmount() {
        return topUpAmount;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", removeDate=").append(this.removeDate);
        sb.append(", productRetailer=").append(this.productRetailer);
        sb.append(", printTicket=").append(this.getPrintTicket());
        sb.append(", printReceipt=").append(this.getPrintReceipt());
        sb.append(", threshold=").append(this.threshold);
        // Money fields are stored in hundredths and shown in the default locale's currency format;
        // for example, 1250 prints as 12.50 with the local currency symbol.
        sb.append(", topUpAmount=").append(java.text.NumberFormat.getCurrencyInstance().format((double) topUpAmount / 100));
        sb.append(", maxValue2=").append(java.text.NumberFormat.getCurrencyInstance().format((double) maxValue2 / 100));
        sb.append(", maxNegativeAmount=").append(java.text.NumberFormat.getCurrencyInstance().format((double) maxNegativeAmount / 100));
        sb.append(", deposit=").append(this.deposit);

        // The IIN is the only optional field in this output, printed only when its presence check
        // passes.
        if (isIINPresent()) {
            sb.append(", IIN=").append(this.iin);
        }
        sb.append(", instanceID=").append(this.instanceID);
        sb.append(", seal=0x").append(ByteUtils.byteArrayToString(this.seal));
        sb.append(", VRDGs=").append(this.getVRDGs());
        sb.append("]");
        return sb.toString();
    }
}
