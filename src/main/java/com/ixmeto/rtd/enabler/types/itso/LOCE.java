/*
 * Decodes one location element. The type code is folded so that the packed form maps onto the
 * plain type. The element's bytes are copied, and for the two NLC types the NLC is also rendered
 * as a string.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A location element: length bytes whose meaning the location definition type gives. Codes 1 to
 * 11 name the types in declaration order, and 200 plus such a code is the same type in the packed
 * 4-byte form of Types 27, 28 and 29; code 0 is EMPTY and any other code NULL. NLCs are stored as
 * BCD digits: two bytes for a short NLC, three for a full one.
 */
public class LOCE implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum LocDefType {
		BUS_FARE_STAGE_TYPE_1,
		SHORT_NLC,
		ZONAL_BITMAP_ANYWHERE,
		ZONAL_BITMAP_ZONETOZONE,
		NAPTAN_CODE,
		ZONE_NUMBER,
		FULL_NLC,
		BUS_FARE_STAGE_TYPE_2,
		SERVICE_NUMBERS,
		ATCO_CODE,
		MULTIPLE_NAPTAN_CODES,
		EMPTY,
		NULL
	}

	private final LocDefType locDefType;
	private final byte[] data;
	private String nlc = null;

	public LOCE(int offset, byte[] data, byte locDefType, int length) throws IndexOutOfBoundsException {
		// The mask reads the byte as unsigned, so 0xCF is 207, not -49.
		int code = locDefType & 0xFF;
		if (code >= 200) {
			// E.g. 207 becomes 7, which maps to FULL_NLC. 200 becomes 0, which maps to EMPTY.
			code -= 200;
		}
		if (code == 0) {
			this.locDefType = LocDefType.EMPTY;
		} else if (code <= LocDefType.MULTIPLE_NAPTAN_CODES.ordinal() + 1) {
			this.locDefType = LocDefType.values()[code - 1];
		} else {
			this.locDefType = LocDefType.NULL;
		}
		// copyOfRange fills bytes past the end of data with zeros. It throws only when offset is
		// outside the array.
		this.data = Arrays.copyOfRange(data, offset, offset + length);

		switch (LocDefTypeCases.CASE_BY_ORDINAL[this.locDefType.ordinal()]) {
		case 2:
			// Two BCD bytes hold four digits.
			nlc = ByteUtils.byteArrayToString(this.data, 0, 2);
			break;
		case 7:
			// Three BCD bytes hold six digits.
			nlc = ByteUtils.byteArrayToString(this.data, 0, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * @return the NLC, or null when the location is not an NLC
	 */
	public String getNLC() {
		return nlc;
	}

	@Override
	public String toString() {
		return "LOCE [type=" + locDefType + ", data=0x" + ByteUtils.byteArrayToString(data)
				+ (nlc != null ? ", NLC=" + nlc : "") + "]";
	}
}
