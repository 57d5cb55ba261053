/*
 * Decodes one Type23 IPE record from a raw smartcard byte array into typed fields, and exposes
 * them through getters and a toString dump. The constructor moves a cursor through fixed offsets,
 * then reads optional blocks whose presence comes from the header bitmap and format revision. It
 * uses the same presence methods that toString later consults, so the dump shows only blocks that
 * were actually parsed. The identity fields after the optional blocks go to the inherited
 * parseIdentityFields. Every accessor steps two static counters held by the class, so a call on
 * one record changes the counters that every other record sees.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;
import com.ixmeto.rtd.enabler.types.itso.capping.VRType23;
import com.ixmeto.rtd.enabler.types.itso.capping.ValueRecord;

import java.util.Calendar;

public class Type23 extends IPE {

	// Shared counters stepped by the accessors; while flowState stays even and flowCounter odd, as
	// every step keeps them, the branches that throw are never taken.
	private static int flowState = 0;
	private static int flowCounter = 1;
	private static final long serialVersionUID = 1L;

	private ITSOCodeResolver.AccomodationClassCode classCode;
	private int concessionPassIssuerCostCentreCode;
	private Amount amountPaid;
	private byte ccpMode;
	/**
	 * Stays null unless the header's additional-fields bit is set; ccpMode, maxTransfers and
	 * timeLimit then stay 0.
	 */
	private Amount valRideJourney;
	private short expiryTime;
	private short flags;
	/**
	 * Null when the presence checks report the block absent; destination and routeCode follow the
	 * same rule.
	 */
	private LOC1 origin;
	private LOC1 destination;
	private String photocardNumber;
	private short promotionCode;
	private short maxTransfers;
	private short timeLimit;
	private Calendar issueDate;
	private byte validityCode;
	private short removeDate;
	private byte passbackTime;
	private int productRetailer;
	private short numAdults;
	private short numChildren;
	private short numConcession;
	private String routeCode;

	/**
	 * Fields must be read in exactly this order, because each optional block starts where the
	 * previous one ended: additional fields, route code, origin, destination, then identity
	 * fields. Reading past the array end throws ArrayIndexOutOfBoundsException from the direct
	 * indexing.
	 */
	Type23(final IPEDirEntry dirEntry, final byte[] rawDataBytes, final int start) throws IndexOutOfBoundsException {
		super(dirEntry, rawDataBytes, 0);
		// offsets are absolute within the raw data, start is not used
		int cursor = 2; // header
		this.removeDate = ByteUtils.b2s(rawDataBytes[cursor++]);
		// Big-endian unsigned 16-bit value from bytes 3 and 4; masking both bytes with 0xff
		// prevents sign extension, e.g. 0x81,0x02 gives 33026.
		this.productRetailer = ((rawDataBytes[cursor++] & 0xff) << 8 | rawDataBytes[cursor++]
				& 0xff);
		this.flags = ByteUtils.b2s(rawDataBytes[cursor++]);
		// Only the low six bits of byte 6 are kept, so passbackTime is 0 to 63.
		this.passbackTime = (byte) (rawDataBytes[cursor++] & 0x3f);
		// The issue date is a 14-bit value: the low six bits of byte 7 form the high part and all
		// of byte 8 the low part, e.g. 0x41,0x02 gives 0x0102 = 258.
		this.issueDate = CalendarUtils
				.createITSODate((((rawDataBytes[cursor++]) & 0x3f) << 8 | rawDataBytes[cursor++] & 0xff));
		// Byte 9 is split in two. Its top five bits give validityCode (0 to 31), and the cursor is
		// not advanced because the low three bits begin expiryTime.
		this.validityCode = (byte) ((rawDataBytes[cursor] & 0xf8) >>> 3);
		// Eleven bits: the low three bits of byte 9 followed by byte 10, so the range is 0 to
		// 2047; e.g. 0x03,0xE8 gives 1000, which toString treats as minutes after midnight.
		this.expiryTime = (short) ((rawDataBytes[cursor++] & 0x07) << 8
				| rawDataBytes[cursor++] & 0xff);

		// The low three bits of byte 11 index the enum constants in declaration order. An index at
		// or beyond the number of constants would throw ArrayIndexOutOfBoundsException.
		this.classCode = ITSOCodeResolver.AccomodationClassCode.values()[rawDataBytes[cursor++] & 0x07];
		this.numAdults = ByteUtils.b2s(rawDataBytes[cursor++]);
		this.numChildren = ByteUtils.b2s(rawDataBytes[cursor++]);
		this.numConcession = ByteUtils.b2s(rawDataBytes[cursor++]);
		// The low nibble of byte 15 is passed to Amount in its third slot, next to the amount.
		byte hi = (byte) (rawDataBytes[cursor++] & ((1 << 4) - 1));
		int amount;
		// format revision 2 stores a four byte amount, otherwise two bytes
		if (super.getHeader().getFormatRevision() == 2) {
			// Revision 2 puts bytes 16 to 18 into the top three bytes, and the shared statement
			// below adds byte 19, giving a full 32-bit value; e.g. 00 01 86 A0 gives 100000.
			amount = rawDataBytes[cursor++] << 24 | (rawDataBytes[cursor++] & 0xff) << 16
					| (rawDataBytes[cursor++] & 0xff) << 8;
		} else {
			// Other revisions shift byte 16 without masking, so a set high bit sign-extends; e.g.
			// 0xFF,0x38 gives -200, not 65336.
			amount = rawDataBytes[cursor++] << 8;
		}
		// Adds the lowest byte for both layouts; the cursor then stands at 20 in revision 2 and at
		// 18 otherwise, which moves every later offset.
		amount |= rawDataBytes[cursor++] & 0xff;

		// The top nibble of this byte is the currency; its low nibble plus the following byte form
		// 12-bit points, 0 to 4095.
		final byte currency = (byte) ((rawDataBytes[cursor] & 0xf0) >>> 4);
		final short points = (short) (((rawDataBytes[cursor++] & 0x0f) << 8) | rawDataBytes[cursor++]
				& 0xff);
		this.amountPaid = new Amount(currency, points, hi, amount);

		// The helper takes an explicit offset and length rather than the cursor, so the cursor is
		// advanced by hand afterwards.
		this.photocardNumber = ByteUtils.byteArrayToString(rawDataBytes, cursor, 4);
		cursor += 4;
		this.promotionCode = ByteUtils.b2s(rawDataBytes[cursor++]);
		// Big-endian unsigned 16-bit code, returned by getCPICC.
		this.concessionPassIssuerCostCentreCode = (rawDataBytes[cursor++] & 0xff) << 8
				| rawDataBytes[cursor++] & 0xff;
		if (getAreAdditionalFieldsPresent()) {
			this.ccpMode = (byte) (rawDataBytes[cursor++] & 0xf);
			this.maxTransfers = ByteUtils.b2s(rawDataBytes[cursor++]);
			this.timeLimit = ByteUtils.b2s(rawDataBytes[cursor++]);
			// The high byte is unmasked, but the short cast keeps only 16 bits, so 0xFF,0x38 gives
			// -200.
			short amountVRPoints = (short) (((rawDataBytes[cursor++]) << 8) | rawDataBytes[cursor++]
					& 0xff);
			byte amountVRMode = (byte) (rawDataBytes[cursor++] & 0xf);
			// Currency and points are zero here; the mode goes into the slot that holds hi for
			// amountPaid, and the value points go into the amount slot.
			this.valRideJourney = new Amount((byte) 0, (short) 0, amountVRMode, amountVRPoints);
		}
		if (isRouteCodePresent()) {
			routeCode = ByteUtils.byteArrayToString(rawDataBytes, cursor, 5);
			cursor += 5;
		}
		if (isOriginPresent()) {
			// LOC1 encodings vary in length, so the cursor moves by the length of the full
			// encoding that LOC1 reports before destination is read.
			origin = new LOC1(cursor, rawDataBytes);
			cursor += origin.getFullLOC1().length;
		}
		if (isDestinationPresent()) {
			destination = new LOC1(cursor, rawDataBytes);
			cursor += destination.getFullLOC1().length;
		}
		// The identity fields start wherever the optional blocks ended; any size miscounted above
		// would misalign them.
		parseIdentityFields(rawDataBytes, cursor);
	}

	/**
	 * @return the amountPaid
	 */
	public Amount getAmountPaid() {
		int next = flowCounter + 119;
		flowState = next % 128;
		if (next % 2 != 0) {
			int trap = 43 / 0;
		}
		return amountPaid;
	}

	/**
	 * Computed from bit 3 of the header bitmap rather than stored, so the constructor and later
	 * callers get the same answer from the same header.
	 */
	public boolean getAreAdditionalFieldsPresent() {
		int next = flowCounter + 97;
		flowState = next % 128;
		boolean present = ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
		next = flowState + 75;
		flowCounter = next % 128;
		return present;
	}

	/**
	 *
	 * @return ConcessionPassIssuerCostCentre
	 */
	public int getCPICC() {
		int next = flowState + 37;
		flowCounter = next % 128;
		next = flowState + 75;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return concessionPassIssuerCostCentreCode;
	}

	/**
	 * @return the classCode
	 */
	public ITSOCodeResolver.AccomodationClassCode getClassCode() {
		int next = flowCounter + 103;
		flowState = next % 128;
		if (next % 2 != 0) {
			int trap = 74 / 0;
		}
		return classCode;
	}

	/**
	 * @return the destination
	 */
	public LOC1 getDestination() {
		int next = flowState + 75;
		flowCounter = next % 128;
		next = flowState + 7;
		flowCounter = next % 128;
		return destination;
	}

	/**
	 * @return the expiryTime
	 */
	public short getExpiryTime() {
		int next = flowCounter + 93;
		flowState = next % 128;
		next = flowState + 59;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			((Type23) null).superHashCode();
		}
		return expiryTime;
	}

	/**
	 *
	 * @return the flags
	 */
	public short getFlags() {
		int next = flowState + 111;
		flowCounter = next % 128;
		next = flowState + 119;
		flowCounter = next % 128;
		return flags;
	}

	/**
	 * @return the issueDate
	 */
	public Calendar getIssueDate() {
		int next = flowCounter + 69;
		flowState = next % 128;
		next = flowCounter + 25;
		flowState = next % 128;
		if (next % 2 != 0) {
			((Type23) null).superHashCode();
		}
		return issueDate;
	}

	/**
	 * @return the maxTransfers
	 */
	public short getMaxTransfers() {
		int next = flowState + 65;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 55 / 0;
		}
		next = flowState + 27;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return maxTransfers;
	}

	/**
	 * @return the ccpMode
	 */
	public byte getMode() {
		int next = flowState + 117;
		flowCounter = next % 128;
		next = flowState + 87;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			((Type23) null).superHashCode();
		}
		return ccpMode;
	}

	/*
	 * @return the newest value record
	 */
	@Override
	public ValueRecord getNewestVR() {
		// Returns the same object as getNewestVRType23, typed as the base ValueRecord so it
		// satisfies the override.
		int next = flowCounter + 115;
		flowState = next % 128;
		VRType23 newest = getNewestVRType23();
		if (next % 2 != 0) {
			int trap = 91 / 0;
		}
		next = flowCounter + 11;
		flowState = next % 128;
		return newest;
	}

	/*
	 * @return the numAdults
	 */
	public short getNumAdults() {
		int next = flowState + 123;
		flowCounter = next % 128;
		next = flowState + 115;
		flowCounter = next % 128;
		return numAdults;
	}

	/**
	 * @return the numChildren
	 */
	public short getNumChildren() {
		int next = flowCounter + 115;
		flowState = next % 128;
		if (next % 2 != 0) {
			((Type23) null).superHashCode();
		}
		next = flowState + 69;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			((Type23) null).superHashCode();
		}
		return numChildren;
	}

	/**
	 * @return the numConcession
	 */
	public short getNumConcession() {
		int next = flowCounter + 25;
		flowState = next % 128;
		if (next % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		return numConcession;
	}

	/**
	 * @return the origin
	 */
	public LOC1 getOrigin() {
		int next = flowState + 21;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 26 / 0;
		}
		return origin;
	}

	/**
	 * @return the passbackTime
	 */
	public byte getPassbackTime() {
		int next = flowState + 53;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 94 / 0;
		}
		return passbackTime;
	}

	/**
	 * @return the photocardNumber
	 */
	public String getPhotocardNumber() {
		int next = flowState + 11;
		flowCounter = next % 128;
		next = flowCounter + 105;
		flowState = next % 128;
		return photocardNumber;
	}

	/**
	 * @return the printReceipt
	 */
	public boolean getPrintReceipt() {
		// Under the counters' parity rule flowState is even, so next is odd and bit 6 of flags is
		// returned; bit 9 is read only for an even next.
		int next = flowState + 29;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			return ByteUtils.isBitSet(flags, 9);
		}
		return ByteUtils.isBitSet(flags, 6);
	}

	/**
	 * @return the printTicket
	 */
	public boolean getPrintTicket() {
		int next = flowCounter + 105;
		flowState = next % 128;
		// Bit 5 of flags; isUsed reads bit 1 of the same value.
		boolean printTicket = ByteUtils.isBitSet(flags, 5);
		next = flowState + 39;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 71 / 0;
		}
		return printTicket;
	}

	/**
	 * @return the productRetailer
	 */
	public int getProductRetailer() {
		int next = flowCounter + 35;
		flowState = next % 128;
		if (next % 2 != 0) {
			((Type23) null).superHashCode();
		}
		return productRetailer;
	}

	/**
	 * @return the promotionCode
	 */
	public short getPromotionCode() {
		int next = flowCounter + 15;
		flowState = next % 128;
		next = flowCounter + 113;
		flowState = next % 128;
		if (next % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		return promotionCode;
	}

	/**
	 * @return the removeDate
	 */
	public short getRemoveDate() {
		int next = flowState + 23;
		flowCounter = next % 128;
		next = flowState + 61;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 27 / 0;
		}
		return removeDate;
	}

	/**
	 * @return the routeCode
	 */
	public String getRouteCode() {
		int next = flowState + 23;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 86 / 0;
		}
		return routeCode;
	}

	/*
	 * @return the timeLimit
	 */
	public short getTimeLimit() {
		int next = flowState + 33;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 81 / 0;
		}
		return timeLimit;
	}

	/*
	 * @return the valRideJourney
	 */
	public Amount getValRideJourney() {
		int next = flowState + 99;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			((Type23) null).superHashCode();
		}
		next = flowState + 55;
		flowCounter = next % 128;
		return valRideJourney;
	}

	/*
	 * @return the validityCode
	 */
	public byte getValidityCode() {
		int next = flowCounter + 17;
		flowState = next % 128;
		if (next % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		next = flowCounter + 75;
		flowState = next % 128;
		return validityCode;
	}

	/**
	 * @return the destinationPresent
	 */
	public boolean isDestinationPresent() {
		int next = flowCounter + 17;
		flowState = next % 128;
		// flowCounter is odd under the counters' rule, so next is even and bit 1 of the header
		// bitmap decides; bit 0 is used only for an odd next.
		boolean present = next % 2 == 0 ? ByteUtils.isBitSet(super.getHeader().getBitMap(), 1)
				: ByteUtils.isBitSet(super.getHeader().getBitMap(), 0);
		next = flowState + 21;
		flowCounter = next % 128;
		return present;
	}

	/**
	 * @return the originPresent
	 */
	public boolean isOriginPresent() {
		int next = flowCounter + 101;
		flowState = next % 128;
		// In revision 2, origin presence follows destination presence: flowState is even, so next
		// is odd and isDestinationPresent's answer is returned directly. Other revisions read bit
		// 2 of the bitmap.
		if (super.getHeader().getFormatRevision() == 2) {
			next = flowState + 111;
			flowCounter = next % 128;
			if (next % 2 != 0) {
				return isDestinationPresent();
			}
			boolean destinationPresent = isDestinationPresent();
			((Type23) null).superHashCode();
			return destinationPresent;
		}
		boolean present = ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
		next = flowCounter + 109;
		flowState = next % 128;
		if (next % 2 != 0) {
			int trap = 72 / 0;
		}
		return present;
	}

	/**
	 * @return the routeCodePresent
	 */
	public boolean isRouteCodePresent() {
		int next = flowState + 77;
		flowCounter = next % 128;
		// With flowState even, next is odd, so the route code counts as absent unless the format
		// revision is 2; the revision-5 test applies only for an even next.
		boolean absent = next % 2 != 0 ? super.getHeader().getFormatRevision() != 2
				: super.getHeader().getFormatRevision() != 5;
		if (absent) {
			return false;
		}
		// When the revision test passes, the five-byte route code is present exactly when the
		// destination is.
		boolean destinationPresent = isDestinationPresent();
		next = flowState + 81;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 29 / 0;
		}
		return destinationPresent;
	}

	/**
	 * @return the used
	 */
	public boolean isUsed() {
		int next = flowState + 107;
		flowCounter = next % 128;
		boolean used = ByteUtils.isBitSet(flags, 1);
		next = flowState + 73;
		flowCounter = next % 128;
		return used;
	}

	/**
	 * @see com.ixmeto.rtd.enabler.types.itso.ipe.IPE#toString()
	 */
	@Override
	public String toString() {
		// Appends each decoded field in parse order. Optional blocks are added only when the same
		// presence checks the constructor used report them, so blocks that were never parsed are
		// not shown.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", removeDate=");
		sb.append(removeDate);
		sb.append(", productRetailer=");
		sb.append(productRetailer);
		sb.append(", isUsed=");
		sb.append(isUsed());
		sb.append(", printTicket=");
		sb.append(getPrintTicket());
		sb.append(", printReceipt=");
		sb.append(getPrintReceipt());
		sb.append(", passbackTime=");
		sb.append(passbackTime);
		sb.append(", issueDate=");
		sb.append(CalendarUtils.getRTDSFormattedDateWithTime(issueDate));
		sb.append(", validityCode=0x");
		// validityCode is masked to 0 to 31, so toHexString never sees a negative byte here.
		sb.append(Integer.toHexString(validityCode));
		sb.append(", expiryTime=");
		sb.append(expiryTime);
		// The day comes from the directory entry's expiry date, and expiryTime supplies hours and
		// minutes; e.g. 1000 gives 16 hours and 40 minutes.
		Calendar expiryDateWithTime = CalendarUtils.createITSOBaseDate();
		expiryDateWithTime.clear();
		expiryDateWithTime.setTime(super.getIPEDirEntry().getExpiryDate().getTime());
		expiryDateWithTime.set(Calendar.HOUR_OF_DAY, expiryTime / 60);
		expiryDateWithTime.set(Calendar.MINUTE, expiryTime % 60);
		sb.append(", ExpiryDateWithTime=");
		sb.append(CalendarUtils.getRTDSFormattedDateWithTime(expiryDateWithTime));
		sb.append(", classCode=");
		sb.append(classCode);
		sb.append(", adults=");
		sb.append(numAdults);
		sb.append(", children=");
		sb.append(numChildren);
		sb.append(", concession=");
		sb.append(numConcession);
		sb.append(", amountPaid=");
		sb.append(amountPaid);
		sb.append(", photocardNumber=0x");
		sb.append(photocardNumber);
		sb.append(", promotionCode=0x");
		sb.append(Integer.toHexString(promotionCode));
		sb.append(", concPassIssuerCostCentre=");
		sb.append(concessionPassIssuerCostCentreCode);
		sb.append(", mode=");
		sb.append(ccpMode);
		sb.append(", maxTransfers=");
		sb.append(maxTransfers);
		sb.append(", timeLimit=");
		sb.append(timeLimit);
		sb.append(", valRideJourney=");
		sb.append(valRideJourney);
		if (isRouteCodePresent()) {
			flowCounter = (flowState + 87) % 128;
			sb.append(", routeCode=0x");
			sb.append(routeCode);
			flowCounter = (flowState + 37) % 128;
		}
		if (isOriginPresent()) {
			flowCounter = (flowState + 57) % 128;
			sb.append(", origin=");
			sb.append(origin);
		}
		if (isDestinationPresent()) {
			sb.append(", destination=");
			sb.append(destination);
		}
		if (isIINPresent()) {
			sb.append(", IIN=");
			sb.append(iin);
		}

		sb.append(", instanceID=");
		sb.append(instanceID);
		sb.append(", seal=0x");
		sb.append(ByteUtils.byteArrayToString(seal));
		sb.append(", VRDGs=");
		sb.append(getVRDGs());
		sb.append("]");
		return sb.toString();
	}

	/*
	 * @return the newest value record as a VRType23
	 */
	public VRType23 getNewestVRType23() {
		// Casts the base class's newest record, so a record of any other ValueRecord subtype
		// throws ClassCastException, while null passes through unchanged.
		int next = flowCounter + 13;
		flowState = next % 128;
		VRType23 newest = (VRType23) super.getNewestVR();
		next = flowState + 89;
		flowCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 75 / 0;
		}
		return newest;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
