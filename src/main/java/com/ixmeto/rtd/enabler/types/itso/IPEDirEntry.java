/*
 * Decodes an IPE's directory entry once, at construction, into PTYP, the value group flag and the
 * expiry date. It also carries a product state that Directory may overwrite.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.util.Calendar;

/**
 * Directory entry of an IPE. Layout: TYP (6 bits) and PTYP (4 bits) over bytes 0 and 1, the
 * value group flag in bit 5 of byte 1, the expiry date as a 14-bit ITSO date (days since the base
 * date) in the low bits of bytes 2 and 3; byte 4 is not used here. The IPE starts in the sector
 * that follows the entry's index.
 */
public class IPEDirEntry extends DirEntry {

	private static final long serialVersionUID = 1L;

	public enum ProductState {
		VALID, BLOCKED, UNUSED
	}

	private final byte ptyp;
	private final boolean hasValueGroup;
	private final Calendar expiryDate;
	/**
	 * Set by Directory from the sector chain; an entry of a CMD4 directory keeps this value.
	 */
	ProductState productState = ProductState.VALID;

	public IPEDirEntry(byte[] data, int offset, int index) throws IndexOutOfBoundsException {
		super(data, offset, index);
		// E.g. byte 0 = 0x05 and byte 1 = 0x80 give (01 << 2) | 10 = PTYP 6, which lies in the
		// range 0 to 15.
		this.ptyp = (byte) (((data[offset] & 0x03) << 2) | ((data[offset + 1] & 0xC0) >>> 6));
		// With byte 1 = 0x80, bit 0x20 is clear, so the entry has no value group.
		this.hasValueGroup = (data[offset + 1] & 0x20) != 0;
		// E.g. bytes 0xC1 0x2C give (0x01 << 8) | 0x2C = 300 days. The top two bits of byte 2 are
		// dropped, so the largest value is 16383.
		this.expiryDate = CalendarUtils.createITSODate(((data[offset + 2] & 0x3F) << 8) | (data[offset + 3] & 0xFF));
	}

	public byte getPTYP() {
		return ptyp;
	}

	public boolean getHasValueGroup() {
		return hasValueGroup;
	}

	public Calendar getExpiryDate() {
		return expiryDate;
	}

	public ProductState getProductState() {
		return productState;
	}

	@Override
	public int getIPEStartingSector() {
		// E.g. an entry at index 0 starts in sector 1.
		return getIndex() + 1;
	}

	@Override
	public String toString() {
		return "IPEDirEntry [index=" + getIndex() + ", TYP=" + getTYP() + ", PTYP=" + ptyp + ", hasValueGroup="
				+ hasValueGroup + ", expiryDate=" + expiryDate.getTime()
				+ ", productState=" + productState + "]";
	}
}
