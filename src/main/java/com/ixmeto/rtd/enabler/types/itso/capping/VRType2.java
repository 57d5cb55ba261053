/*
 * Decodes the five type-specific bytes of a 15-byte value record that follow the ten common bytes
 * parsed by ValueRecord. These hold a signed stored value, a currency code and journey-leg count
 * sharing one byte, a 13-bit cumulative fare and three flag bits. The flag predicates each test
 * one bit of valueFlags.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Value Record Type 2. 
 * 
 *
 */
public class VRType2 extends ValueRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private int value;
	private byte valueCurrencyCode;
	private byte journeyLegCount;
	private short cumulativeFare;
	private byte valueFlags;
	protected VRType2(final int offset, final byte[] data) throws IndexOutOfBoundsException {
		super(offset, data);
		int idx = offset+10;
		// The high byte is not masked, so it sign-extends and the value is signed 16-bit: 0xFF,
		// 0x38 gives -200.
		this.value = (data[idx++]<<8)|(data[idx++]&0xFF);
		this.valueCurrencyCode = (byte)((data[idx]&0xF0)>>>4);
		this.journeyLegCount = (byte)((data[idx++]&0x0F));
		// 13 bits: a whole byte shifted left five plus the top five bits of the next byte, whose
		// low three bits are the flags. For example, 0x01, 0x28 gives 37.
		this.cumulativeFare = (short)(((data[idx++]&0xFF)<<5) | ((data[idx]&0xFF)>>>3));
		this.valueFlags = (byte)(data[idx]&0x07);
	}
	
	public short getCumulativeFare() {
		return this.cumulativeFare;
	}

	public byte getJourneyLegCount() {
		return this.journeyLegCount;
	}

	public int getValue() {
		return this.value;
	}

	public byte getValueCurrencyCode() {
		return this.valueCurrencyCode;
	}

	public byte getValueFlags() {
		return this.valueFlags;
	}

	public boolean isAutoTopUpEnabled() {
		 return  ByteUtils.isBitSet(this.valueFlags, 0);
	}

	public boolean isInternalAutoTopUpEnabled() {
		 return  ByteUtils.isBitSet(this.valueFlags, 2);
	}
	
	public boolean isPriorityIPE() {
		 return  ByteUtils.isBitSet(this.valueFlags, 1);
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("VRType2 [");
		final NumberFormat formatter = NumberFormat.getCurrencyInstance();
		// The value is in hundredths and uses the default locale's currency, not
		// valueCurrencyCode: 1250 shows as 12.50 with that locale's symbol.
		builder.append("value=").append(formatter.format(this.value / 100.0));
		builder.append(", valCurrencyCode=");
		builder.append(this.valueCurrencyCode);
		builder.append(", journeyLegCount=");
		builder.append(this.journeyLegCount);
		builder.append(", cumulativeFare=");
		builder.append(this.cumulativeFare);
		builder.append(", isAutoTopUpEnabled=");
		builder.append(this.isAutoTopUpEnabled());
		builder.append(", isPriorityIPE=");
		builder.append(this.isPriorityIPE());
		builder.append(", isInternalTopUpEnabled=");
		builder.append(this.isInternalAutoTopUpEnabled());
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
	
}
