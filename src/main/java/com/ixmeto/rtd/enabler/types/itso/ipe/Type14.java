/*
 * Decodes a Type 14 entitlement IPE from a byte array that starts at the IPE header, filling the
 * fields inherited from EntitlementIPE. The fixed fields sit at absolute byte positions 2 to 19.
 * Optional fields follow, each read only when its header bitmap flag is set, with a running
 * offset. parseIdentityFields then reads the trailing IIN, instance and seal from wherever that
 * offset ends. toString renders the decoded fields, printing the optional ones only when their
 * flags are set.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

/** Entitlement IPE object <br/>
 * 
 * Used to handle IPEs of Type 14
 * 
 */
public class Type14 extends EntitlementIPE {
		
	// Counters driving the control-flow checks
	private static int flowState = 1;
	private static int flowIndex;
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param dirEntry An IPE Directory Entry object
	 * @param data Raw IPE data
	 * @param offset Offset to start of IPE data
	 */
	Type14(IPEDirEntry dirEntry, byte[] data, int offset) {
		// Every read below uses an absolute index, so data must begin at the IPE start;
		// getInstance always passes 0 here.
		super(dirEntry, data, 0);
		
		removeDate = ByteUtils.b2s(data[2]);
		// Big-endian 16 bits, e.g. bytes 0x01,0x2C give 300.
		cpicc = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
		idFlags = ByteUtils.b2s(data[5]);
		// When bit 7 of byte 6 is set, bits 7 and 6 of byte 11 carry rounding flags rather than
		// date bits.
		roundingFlagsEnabled = ByteUtils.isBitSet(data[6], 7);
		passbackTime = (byte) ((data[6] & 0x3F));
		// A set top bit in byte 7 makes holderID negative; toHexString in toString still prints
		// all eight digits.
		holderID = ((data[7] & 0xFF) << 24) | ((data[8] & 0xFF) << 16) | ((data[9] & 0xFF) << 8) | (data[10] & 0xFF);
		if (roundingFlagsEnabled == true) {
			roundingFlag = ByteUtils.isBitSet(data[11], 7);
			roundingValueFlag = ByteUtils.isBitSet(data[11], 6);
		}
		// The 0x3F mask keeps the rounding bits out of the 14-bit day count, e.g. 0x41,0x02 gives
		// 0x0102 = 258.
		entitlementExpDate = CalendarUtils.createITSODate(((data[11] & 0x3F) << 8) | (data[12] & 0xFF));
		
		// Byte 14 is split, e.g. 0x31 with byte 15 = 0x05 gives currency 3 and sales tax 0x105 =
		// 261.
		byte currencyCode = (byte)((data[14] & 0xF0) >> 4);
		short salesTax = (short)((((data[14] & 0x0F)<< 8) | (data[15] & 0xFF)));
		// Cast to short, so raw values above 0x7FFF come out negative.
		short value = (short)(((data[16] & 0xFF) << 8) | (data[17] & 0xFF));
		byte methodOfPayment = (byte)(data[13] & 0x0F);
		deposit = new Amount(currencyCode, salesTax, methodOfPayment, value);
		
		// The byte is used as an enum ordinal; an out-of-range byte throws
		// ArrayIndexOutOfBoundsException, which getInstance turns into a CorruptIPE.
		entitlementCode = 
			ITSOCodeResolver.EntitlementTypeCode.values()[ByteUtils.b2s(data[18])];
		concClass = ITSOCodeResolver.ProfileCodeIOP.values()[ByteUtils.b2s(data[19])];
		
		int dataOffset = 20;
		
		if (isSecondaryHolderIDPresent() == true) {
			secondaryHolderID = ((data[dataOffset] & 0xFF) << 24) | ((data[dataOffset+1] & 0xFF) << 16) | ((data[dataOffset+2] & 0xFF) << 8) | (data[dataOffset+3] & 0xFF);
			dataOffset += 4;
		}

		if (isHalfDayOfWeekPresent() == true) {
			// Two big-endian bytes form the half-day map, and a LOC1 follows it only under this
			// same flag.
			halfDayOfWeek = new HalfDayOfWeek(((data[dataOffset++] & 0xFF) << 8) | (data[dataOffset++] & 0xFF));
			validAtOrFrom = new LOC1(dataOffset, data);
			// LOC1 length comes from its own parsed bytes, so every later field shifts with it.
			dataOffset += validAtOrFrom.getFullLOC1().length;
		}
		
		if (isValidToPresent() == true) {
			validTo = new LOC1(dataOffset, data);
			dataOffset += validTo.getFullLOC1().length;
		}
		// Must run last because it starts from the offset left by the optional fields and aligns
		// it before reading.
		parseIdentityFields(data, dataOffset);
	}

	@Override
	public boolean isHalfDayOfWeekPresent() {
		int state = flowState + 69;
		flowIndex = state % 128;
		// Bit 2 of the header bitmap flags the half-day map.
		boolean test = ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
		state = flowState + 17;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			int y = 20 / 0;
		}
		return test;

	}
	
	public boolean isValidToPresent() {
		int state = flowIndex + 81;
		flowState = state % 128;
		boolean test = (state % 2 != 0) ? ByteUtils.isBitSet(super.getHeader().getBitMap(), 3) : ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
		state = flowIndex + 3;
		flowState = state % 128;
		return test;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", removeDate=");
		sb.append(removeDate);
		sb.append(", cpcc=");
		sb.append(cpicc);
		sb.append("isPersonalised=");
		sb.append(super.isPersonalised());
		sb.append("gender=");
		sb.append(super.getGender());
		sb.append("isURIPresent=");
		sb.append(super.isURIPresent());
		sb.append("isCompanionAllowed=");
		sb.append(super.isCompanionAllowed());
		sb.append("printTicket=");
		sb.append(super.getPrintTicket());
		sb.append("isDepositRefundable=");
		sb.append(super.isDepositRefundable());
		sb.append("isShellDepRefundable=");
		sb.append(super.isShellDepRefundable());
		sb.append(", passbackTime=");
		sb.append(passbackTime);
		sb.append(", holderID=0x");
		sb.append(Integer.toHexString(holderID));
		
		if (roundingFlagsEnabled == true) {
			sb.append(", roundingFlag=");
			sb.append(roundingFlag);
			sb.append(", roundingValueFlag=");
			sb.append(roundingValueFlag);
			flowIndex = (flowState + 47) % 128;
		}
		sb.append(", entitlementExpDate=");
		sb.append(CalendarUtils.getRTDSFormattedDateWithTime(entitlementExpDate));
		sb.append(", deposit=");
		sb.append(deposit);
		sb.append(", entitlementCode=");
		sb.append(entitlementCode);
		sb.append(", concClass=");
		sb.append(concClass);

		if (isSecondaryHolderIDPresent() == true) {
			sb.append(", secondaryHolderID=0x");
			sb.append(Integer.toHexString(secondaryHolderID));	
			flowIndex = (flowState + 101) % 128;
		}

		if (isHalfDayOfWeekPresent() == true) {
			sb.append(", halfDayOfWeekMap=");
			sb.append(halfDayOfWeek);
		}

		if (isValidAtOrFromPresent() == true) {
			sb.append(", validAtOrFrom=");
			sb.append(validAtOrFrom);
		}
		if (isValidToPresent() == true) {
			sb.append(", validTo=");
			sb.append(validTo);
		}
		if (isIINPresent() == true) {
			int state = flowState + 105;
			flowIndex = state % 128;
			sb.append(", IIN=");
			sb.append(iin);
			if (state % 2 != 0) { Object[] x = null; int y = x.length; }
		}
		
		// The seal prints as a hex string; getVRDGs returns a copy of the list, so printing leaves
		// the stored list untouched.
		return sb
				.append(", instanceID=").append(instanceID)
				.append(", seal=0x").append(ByteUtils.byteArrayToString(seal))
				.append(", VRDGs=").append(getVRDGs())
				.append("]").toString();
	}
}
