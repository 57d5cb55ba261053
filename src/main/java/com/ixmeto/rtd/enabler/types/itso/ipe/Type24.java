/*
 * Decodes one byte record into a travel product entry. The constructor makes a single pass over
 * the byte array with a running offset. It first reads fixed bit-packed fields from bytes 2 to 29,
 * then a chain of variable-length LOC1 locations, dates, an amount and a vendor location. After
 * those come repeated blocks whose counts are taken from the 2- and 3-bit fields in bytes 11 to
 * 13. Each nested class parses one kind of block from a given offset, and blocks that contain
 * LOC1s record their own length so the caller can advance. Passenger details are parsed only when
 * the inherited header bitmap marks them present, and the final offset is passed to the inherited
 * identity parser.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.DayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;
import com.ixmeto.rtd.enabler.types.itso.capping.VRType24;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class Type24 extends IPE {

	private static final long serialVersionUID = 1L;

	private short removeDate;
	/**
	 * Twelve bits built from byte 5 and the high nibble of byte 6; the flag accessors below each
	 * test one bit of it through ByteUtils.isBitSet.
	 */
	private int flags;
	private int productRetailer;

	/**
	 * The counts that follow are each decoded from 2 or 3 bits, so they range from 0 to 3 or 0 to
	 * 7, and they set the sizes of the arrays filled in the constructor.
	 */
	private byte numAssociatedIPEs;

	private byte numDiscounts;

	private byte numSupplements;
	private byte numTransferTypes;
	private byte numInterchanges;
	private byte numRestrictionTimeBands;
	private byte numVehicleSpecificRestrictions;
	private byte numRoutingPoints;
	private byte productTypeEncoding;
	private byte autoRenewTimeAfterExpiry;
	/**
	 * These three 9-bit values, each 0 to 511, are reassembled across byte boundaries in bytes 14
	 * to 17.
	 */
	private short numJourneysSold;
	private short outPeriodValidity;
	private short rtnPeriodValidity;
	private String ticketNum;
	private String operatorSpecificity;
	private String faresTypeOfTicket;
	private short numAdults;
	private short numChildren;
	private short numConcession;
	private String idDocRef;

	private LOC1 origin;
	private LOC1 destination;
	private LOC1 altOrigin;
	private LOC1 altDestination;
	private String routeCode;
	private Calendar outPortionValidFrom;
	private Calendar rtnPortionValidFrom;
	private String restrictionCode;
	private DayOfWeek daysTravelPermitted;
	private DayOfWeek daysRestrictionApplies;
	private Amount amountPaid;
	private LOC1 vendorLocation;
	/**
	 * Every array is created in the constructor even when its count is zero, so after construction
	 * none of these holds null.
	 */
	private short[] associatedIPEs;
	private Discount[] discounts;
	private String[] supplements;
	private Interchange[] interchanges;
	private Transfer[] transfers;
	private Restriction[] restrictions;
	private VehicleRestriction[] vehicleRestrictions;
	private RoutingPoint[] routingPoints;
	private ITSOCodeResolver.AccomodationClassCode classCode;
	/**
	 * Stays null unless header bitmap bit 1 marks passenger details present.
	 */
	private PaxDetails paxDetails;

	/**
	 * Reads ipeData from its start. The offset argument is overwritten once the first LOC1 has
	 * been read, and from then on it serves as the cursor for every later field. Any read past the
	 * end of ipeData surfaces as an IndexOutOfBoundsException.
	 */
	Type24(final IPEDirEntry ipeDirectoryEntry, final byte[] ipeData, int offset) throws IndexOutOfBoundsException {
		super(ipeDirectoryEntry, ipeData, 0);

		this.removeDate = ByteUtils.b2s(ipeData[2]);

		// Big-endian 16-bit value from bytes 3 and 4. Masking with 0xFF stops sign extension, so
		// 0x80 0x01 gives 32769 rather than a negative number.
		this.productRetailer = (ipeData[3] & 0xFF) << 8 | (ipeData[4] & 0xFF);

		// Example: byte 5 = 0x02 and byte 6 = 0x35 give flags = 0x20 | 0x3 = 0x23, and the low
		// nibble 0x5 becomes productTypeEncoding on the next line.
		this.flags = (ipeData[5] & 0xFF) << 4 | (ipeData[6] & 0xF0) >>> 4;

		this.productTypeEncoding = (byte) (ipeData[6] & 0x0F);

		// Bytes 7 to 10; the form of the resulting string is whatever ByteUtils.byteArrayToString
		// produces.
		this.ticketNum = ByteUtils.byteArrayToString(ipeData, 7, 4);

		// Bit-packed counts and fields spanning bytes 11 to 17
		this.numAssociatedIPEs = (byte) ((ipeData[11] & 0xC0) >>> 6);
		this.numDiscounts = (byte) ((ipeData[11] & 0x30) >>> 4);
		this.numSupplements = (byte) ((ipeData[11] & 0x0C) >>> 2);
		this.numTransferTypes = (byte) ((ipeData[11] & 0x03));
		// Byte 12 holds two 3-bit counts in its top six bits, and its low two bits begin the
		// vehicle restriction count.
		this.numInterchanges = (byte) ((ipeData[12] & 0xE0) >>> 5);
		this.numRestrictionTimeBands = (byte) ((ipeData[12] & 0x1C) >>> 2);
		// Three bits split across two bytes: the low two bits of byte 12 become the high bits and
		// the top bit of byte 13 becomes the lowest. Byte 12 = 0x02 and byte 13 = 0x80 give (2 <<
		// 1) | 1 = 5.
		this.numVehicleSpecificRestrictions = (byte) (((ipeData[12] & 0x03) << 1) | (ipeData[13] & 0x80) >>> 7);
		this.numRoutingPoints = (byte) ((ipeData[13] & 0x70) >>> 4);
		// The 3-bit value is used as an index into values(), so the result follows the declaration
		// order of the AccomodationClassCode constants. A value past the last constant throws
		// ArrayIndexOutOfBoundsException.
		this.classCode = ITSOCodeResolver.AccomodationClassCode
				.values()[(ipeData[13] & 0x0E) >>> 1];
		// Six bits: the lowest bit of byte 13 placed above the five high bits of byte 14.
		this.autoRenewTimeAfterExpiry = (byte) (((ipeData[13] & 0x01) << 5) | (ipeData[14] & 0xF8) >>> 3);
		// Each 9-bit value takes the leftover low bits of one byte and the high bits of the next.
		// Byte 14 = 0x01 and byte 15 = 0x08 give (1 << 6) | (0x08 >>> 2) = 64 + 2 = 66.
		this.numJourneysSold = (short) (((ipeData[14] & 0x07) << 6) | ((ipeData[15] & 0xFC) >>> 2));
		this.outPeriodValidity = (short) (((ipeData[15] & 0x03) << 7) | ((ipeData[16] & 0xFE) >>> 1));
		this.rtnPeriodValidity = (short) (((ipeData[16] & 0x01) << 8) | (ipeData[17] & 0xFF));
		this.operatorSpecificity = ByteUtils.byteArrayToString(ipeData, 18, 2);
		this.faresTypeOfTicket = ByteUtils.byteArrayToString(ipeData, 20, 3);
		this.numAdults = ByteUtils.b2s(ipeData[23]);
		this.numChildren = ByteUtils.b2s(ipeData[24]);
		this.numConcession = ByteUtils.b2s(ipeData[25]);
		this.idDocRef = ByteUtils.byteArrayToString(ipeData, 26, 4);
		// From byte 30 on, field positions depend on how many bytes each LOC1 encodes. The cursor
		// is therefore advanced by getFullLOC1().length before the next location is read, and the
		// four locations must keep this order.
		this.origin = new LOC1(30, ipeData);
		offset = 30 + this.origin.getFullLOC1().length;
		this.destination = new LOC1(offset, ipeData);
		offset += this.destination.getFullLOC1().length;
		this.altOrigin = new LOC1(offset, ipeData);
		offset += this.altOrigin.getFullLOC1().length;
		this.altDestination = new LOC1(offset, ipeData);
		offset += this.altDestination.getFullLOC1().length;
		// The five-byte route code starts immediately after the fourth location.
		this.routeCode = ByteUtils.byteArrayToString(ipeData, offset, 5);

		offset += 5;

		// Each date-time stamp takes 3 bytes decoded by CalendarUtils.byteArrayToDTS, and the
		// cursor moves by a fixed 3 after each one.
		this.outPortionValidFrom = CalendarUtils.byteArrayToDTS(ipeData,
				offset);

		offset += 3;

		this.rtnPortionValidFrom = CalendarUtils.byteArrayToDTS(ipeData,
				offset);

		offset += 3;

		this.restrictionCode = ByteUtils.byteArrayToString(ipeData, offset, 2);

		offset += 2;

		// Each day-of-week set comes from one byte, and the post-increment inside the argument
		// moves the cursor past it.
		this.daysTravelPermitted = new DayOfWeek(
				ByteUtils.b2s(ipeData[offset++]));

		this.daysRestrictionApplies = new DayOfWeek(
				ByteUtils.b2s(ipeData[offset++]));

		// The payment method sits in the high nibble and the currency code in the low nibble. Only
		// the second read advances the cursor, so both nibbles come from the same byte.
		byte methodOfPayment = (byte) ((ipeData[offset] & 0xF0) >>> 4);
		byte currencyCode = (byte) (ipeData[offset++] & 0x0F);
		// Four-byte big-endian amount, so 0x00 0x00 0x01 0x2C gives 300. A first byte of 0x80 or
		// more yields a negative int.
		int amount = (ipeData[offset++] & 0xFF) << 24;
		amount |= (ipeData[offset++] & 0xFF) << 16;
		amount |= (ipeData[offset++] & 0xFF) << 8;
		amount |= ipeData[offset++] & 0xFF;

		this.amountPaid = new Amount(currencyCode, (short) 0,
				methodOfPayment, amount);

		// The vendor LOC1 ends the fixed sequence. The repeated blocks then follow in this order:
		// associated IPEs, discounts, supplements, interchanges, transfers, time bands, vehicle
		// restrictions and routing points. Transfers come after interchanges here even though the
		// transfer count sits earlier, in byte 11.
		this.vendorLocation = new LOC1(offset, ipeData);
		offset += this.vendorLocation.getFullLOC1().length;

		this.associatedIPEs = new short[this.numAssociatedIPEs];

		// One byte per associated entry, widened to short by ByteUtils.b2s.
		for (int loop = 0; loop < this.numAssociatedIPEs; loop++) {
			this.associatedIPEs[loop] = ByteUtils
					.b2s(ipeData[offset++]);
		}

		this.discounts = new Discount[this.numDiscounts];

		// Each discount occupies exactly 11 bytes, matching what Discount reads: 5 code bytes, 4
		// amount bytes and 2 bit-packed bytes.
		for (int loop = 0; loop < this.numDiscounts; loop++) {
			this.discounts[loop] = new Discount(offset, ipeData);
			offset += 11;
		}

		this.supplements = new String[this.numSupplements];

		// Three bytes each, decoded by the String constructor with the platform default charset,
		// then trimmed of leading and trailing characters at or below a space.
		for (int loop = 0; loop < this.numSupplements; loop++) {
			this.supplements[loop] = new String(ipeData, offset, 3);
			this.supplements[loop] = this.supplements[loop].trim();
			offset += 3;
		}

		this.interchanges = new Interchange[this.numInterchanges];

		// An interchange's size varies with its two LOC1s, so the cursor advances by the length
		// the block records about itself.
		for (int loop = 0; loop < this.numInterchanges; loop++) {
			this.interchanges[loop] = new Interchange(offset, ipeData);
			offset += this.interchanges[loop].length;
		}

		this.transfers = new Transfer[this.numTransferTypes];

		// Fixed 3-byte blocks, matching the three bytes Transfer reads.
		for (int loop = 0; loop < this.numTransferTypes; loop++) {
			this.transfers[loop] = new Transfer(offset, ipeData);
			offset += 3;
		}

		this.restrictions = new Restriction[this.numRestrictionTimeBands];

		// Time bands, vehicle restrictions and routing points all contain a LOC1, so each loop
		// advances by the recorded length instead of a constant.
		for (int loop = 0; loop < this.numRestrictionTimeBands; loop++) {
			this.restrictions[loop] = new Restriction(offset, ipeData);
			offset += this.restrictions[loop].length;
		}

		this.vehicleRestrictions = new VehicleRestriction[this.numVehicleSpecificRestrictions];

		for (int loop = 0; loop < this.numVehicleSpecificRestrictions; loop++) {
			this.vehicleRestrictions[loop] = new VehicleRestriction(offset,
					ipeData);
			offset += this.vehicleRestrictions[loop].length;
		}

		this.routingPoints = new RoutingPoint[this.numRoutingPoints];

		for (int loop = 0; loop < this.numRoutingPoints; loop++) {
			this.routingPoints[loop] = new RoutingPoint(offset, ipeData);
			offset += this.routingPoints[loop].length;
		}

		// Presence is decided by header bitmap bit 1, not by the flags field. The block is 20 name
		// bytes plus one byte carrying gender, which is why the cursor steps by 21.
		if (isPaxDetailPresent()) {
			this.paxDetails = new PaxDetails(offset, ipeData);
			offset += 21;
		}
		
		// The cursor now points just past the last parsed block, and the inherited parser starts
		// reading from there.
		parseIdentityFields(ipeData, offset);
	}

	public LOC1 getAltDestination() {
		return this.altDestination;
	}

	public LOC1 getAltOrigin() {
		return this.altOrigin;
	}

	public Amount getAmountPaid() {
		return this.amountPaid;
	}

	public boolean getAreOptionalFieldsPresent() {
		// Tests bit 2 of the bitmap in the header held by the superclass.
		return ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
	}

	public short[] getAssociatedIPEs() {
		// clone gives the caller a new array, so writes to it do not reach this object.
		return this.associatedIPEs.clone();
	}

	public byte getAutoRenewTimeAfterExpiry() {
		return this.autoRenewTimeAfterExpiry;
	}

	public ITSOCodeResolver.AccomodationClassCode getClassCode() {
		return this.classCode;
	}

	public boolean getContainsCarnet() {
		// Flag accessors map bits 0 to 9 of flags one to one; bit numbering follows
		// ByteUtils.isBitSet.
		return ByteUtils.isBitSet(this.flags, 4);
	}

	public boolean getContainsDuplicate() {
		return ByteUtils.isBitSet(this.flags, 1);
	}

	public boolean getContainsFollowOn() {
		return ByteUtils.isBitSet(this.flags, 0);
	}

	public boolean getContainsPassengerDetails() {
		return ByteUtils.isBitSet(this.flags, 6);
	}

	public boolean getContainsReplacement() {
		return ByteUtils.isBitSet(this.flags, 2);
	}

	public boolean getContainsUnfufilledWarrant() {
		return ByteUtils.isBitSet(this.flags, 3);
	}

	public DayOfWeek getDaysRestrictionApplies() {
		return this.daysRestrictionApplies;
	}

	public DayOfWeek getDaysTravelPermitted() {
		return this.daysTravelPermitted;
	}

	public LOC1 getDestination() {
		return this.destination;
	}

	public Discount[] getDiscounts() {
		// Shallow copy: the array is new, but its Discount elements are the same objects held
		// here; the other object-array getters behave the same way.
		return this.discounts.clone();
	}

	public String getFaresTypeOfTicket() {
		return this.faresTypeOfTicket;
	}

	public int getFlags() {
		return this.flags;
	}

	public String getIdDocRef() {
		return this.idDocRef;
	}

	public Interchange[] getInterchanges() {
		return this.interchanges.clone();
	}

	@Override
	public VRType24 getNewestVR() {
		// Narrows the inherited result to VRType24; if the stored value is of another type, the
		// cast throws ClassCastException.
		return (VRType24) super.getNewestVR();
	}

	public short getNumAdults() {
		return this.numAdults;
	}

	public byte getNumAssociatedIPEs() {
		return this.numAssociatedIPEs;
	}

	public short getNumChildren() {
		return this.numChildren;
	}

	public short getNumConcession() {
		return this.numConcession;
	}

	public byte getNumDiscounts() {
		return this.numDiscounts;
	}

	public byte getNumInterchanges() {
		return this.numInterchanges;
	}

	public short getNumJourneysSold() {
		return this.numJourneysSold;
	}

	public byte getNumRestrictionTimeBands() {
		return this.numRestrictionTimeBands;
	}

	public byte getNumRoutingPoints() {
		return this.numRoutingPoints;
	}

	public byte getNumSupplements() {
		return this.numSupplements;
	}

	public byte getNumTransferTypes() {
		return this.numTransferTypes;
	}

	public byte getNumVehicleSpecificRestrictions() {
		return this.numVehicleSpecificRestrictions;
	}

	public String getOperatorSpecificity() {
		return this.operatorSpecificity;
	}

	public LOC1 getOrigin() {
		return this.origin;
	}

	public short getOutPeriodValidity() {
		return this.outPeriodValidity;
	}

	public Calendar getOutPortionValidFrom() {
		return this.outPortionValidFrom;
	}

	public PaxDetails getPaxDetails() {
		return this.paxDetails;
	}

	public int getProductRetailer() {
		return this.productRetailer;
	}

	public byte getProductTypeEncoding() {
		return this.productTypeEncoding;
	}

	public short getRemoveDate() {
		return this.removeDate;
	}

	public String getRestrictionCode() {
		return this.restrictionCode;
	}

	public Restriction[] getRestrictions() {
		return this.restrictions.clone();
	}

	public String getRouteCode() {
		return this.routeCode;
	}

	public RoutingPoint[] getRoutingPoints() {
		return this.routingPoints.clone();
	}

	public short getRtnPeriodValidity() {
		return this.rtnPeriodValidity;
	}

	public Calendar getRtnPortionValidFrom() {
		return this.rtnPortionValidFrom;
	}

	public String[] getSupplements() {
		return this.supplements.clone();
	}

	public String getTicketNum() {
		return this.ticketNum;
	}

	public Transfer[] getTransfers() {
		return this.transfers.clone();
	}

	public VehicleRestriction[] getVehicleRestrictions() {
		return this.vehicleRestrictions.clone();
	}

	public LOC1 getVendorLocation() {
		return this.vendorLocation;
	}

	public boolean isAutoRenewEnabled() {
		return ByteUtils.isBitSet(this.flags, 9);
	}

	public boolean isCompanionPermitted() {
		return ByteUtils.isBitSet(this.flags, 8);
	}

	public boolean isNumReservationsPresent() {
		// Header bitmap bit 3, evaluated only when this method is called.
		return ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
	}

	public boolean isPaxDetailPresent() {
		// Also consulted by the constructor and by toString to decide whether paxDetails was
		// parsed and whether it is printed.
		return ByteUtils.isBitSet(super.getHeader().getBitMap(), 1);
	}

	public boolean isReservationMandatory() {
		return ByteUtils.isBitSet(this.flags, 7);
	}

	public boolean isTestTicket() {
		return ByteUtils.isBitSet(this.flags, 5);
	}

	@Override
	public String toString() {
		// Starts from the superclass text and appends comma-separated name=value pairs, closing
		// with ']'. Flag bits are printed through their accessors rather than as the raw flags
		// value.
		final StringBuilder builder = new StringBuilder(super.toString());

		builder.append(", removeDate=");
		builder.append(this.removeDate);

		builder.append(", productRetailer=");
		builder.append(this.productRetailer);

		builder.append(", containsFollowOn=");
		builder.append(getContainsFollowOn());

		builder.append(", containsDuplicate=");
		builder.append(getContainsDuplicate());

		builder.append(", containsReplacement=");
		builder.append(getContainsReplacement());

		builder.append(", containsUnfufilledWarrant=");
		builder.append(getContainsUnfufilledWarrant());

		builder.append(", containsCarnet=");
		builder.append(getContainsCarnet());

		builder.append(", isTestTicket=");
		builder.append(isTestTicket());

		builder.append(", containsPassengerDetails=");
		builder.append(getContainsPassengerDetails());

		builder.append(", isReservationMandatory=");
		builder.append(isReservationMandatory());

		builder.append(", isCompanionPermitted=");
		builder.append(isCompanionPermitted());

		builder.append(", isAutoRenewEnabled=");
		builder.append(isAutoRenewEnabled());

		builder.append(", productTypeEncoding=");
		builder.append(this.productTypeEncoding);

		builder.append(", ticketNum=");
		builder.append(this.ticketNum);

		builder.append(", classCode=");
		builder.append(this.classCode);

		builder.append(", AutoRenewAfterExpTime=");
		builder.append(this.autoRenewTimeAfterExpiry);

		builder.append(", numJourneysSold=");
		builder.append(this.numJourneysSold);

		builder.append(", outPeriodValidity=");
		builder.append(this.outPeriodValidity);

		builder.append(", rtnPeriodValidity=");
		builder.append(this.rtnPeriodValidity);

		builder.append(", operatorSpecificity=");
		builder.append(this.operatorSpecificity);

		builder.append(", faresTypeOfTicket=");
		builder.append(this.faresTypeOfTicket);
		
		builder.append(", adults=");
		builder.append(this.numAdults);
		
		builder.append(", children=");
		builder.append(this.numChildren);
		
		builder.append(", concession=");
		builder.append(this.numConcession);
		
		// idDocRef, routeCode and restrictionCode get a literal '0x' prefix placed before the
		// stored string.
		builder.append(", idDocRef=0x");
		builder.append(this.idDocRef);
		
		builder.append(", origin=");
		builder.append(this.origin);
		
		builder.append(", destination=");
		builder.append(this.destination);
		
		builder.append(", altOrigin=");
		builder.append(this.altOrigin);
		
		builder.append(", altDestination=");
		builder.append(this.altDestination);
		
		builder.append(", routeCode=0x");
		builder.append(this.routeCode);
		
		builder.append(", outPortionValidFrom=");
		// Dates are formatted by CalendarUtils rather than by Calendar.toString.
		builder.append(CalendarUtils
				.getRTDSFormattedDateWithTime(this.outPortionValidFrom));
		
		builder.append(", rtnPortionValidFrom=");
		builder.append(CalendarUtils
				.getRTDSFormattedDateWithTime(this.rtnPortionValidFrom));
		
		builder.append(", rstrnCode=0x");
		builder.append(this.restrictionCode);
		
		builder.append(", daysCanTravel=");
		builder.append(this.daysTravelPermitted);
		
		builder.append(", daysRstrnApplies=");
		builder.append(this.daysRestrictionApplies);
		
		builder.append(", amountPaid=");
		builder.append(this.amountPaid);
		
		builder.append(", vendorLocation=");
		builder.append(this.vendorLocation);
		
		builder.append(", associatedIPEs=");
		// Arrays.toString prints '[]' for the empty arrays built when a count is zero.
		builder.append(Arrays.toString(this.associatedIPEs));
		
		builder.append(", discounts=");
		builder.append(Arrays.toString(this.discounts));
		
		builder.append(", supplements=");
		builder.append(Arrays.toString(this.supplements));
		
		builder.append(", interchanges=");
		builder.append(Arrays.toString(this.interchanges));
		
		builder.append(", transfers=");
		builder.append(Arrays.toString(this.transfers));
		
		builder.append(", restrictions=");
		builder.append(Arrays.toString(this.restrictions));
		
		builder.append(", vehicleRstrns=");
		builder.append(Arrays.toString(this.vehicleRestrictions));
		
		builder.append(", routingPoints=");
		builder.append(Arrays.toString(this.routingPoints));

		// The passenger details and IIN are printed only when their presence checks pass; the
		// fields after them are always printed.
		if (isPaxDetailPresent()) {
			builder.append(", paxDetails=");
			builder.append(this.paxDetails);
		}

		if (isIINPresent()) {
			builder.append(", IIN=");
			builder.append(this.iin);
		}

		builder.append(", instanceID=");
		builder.append(this.instanceID);

		builder.append(", seal=0x");
		builder.append(ByteUtils.byteArrayToString(this.seal));

		builder.append(", VRDGs=");
		builder.append(getVRDGs());

		builder.append("]");

		return builder.toString();
	}

	// ==========================================================================
	// Sub-class to represent the discount data part of the IPE.
	// ==========================================================================
	public static class Discount implements Serializable {

		private static final long serialVersionUID = 1L;

		private String discountCode;
		private int discountAmount;
		private short discountPercentage;
		private String discountCodeType;

		/**
		 * Reads 11 bytes from offset. These are a 5-byte code, a 4-byte big-endian amount, and two
		 * bytes holding a 10-bit percentage and a 5-bit code type. The percentage is the first
		 * byte's eight bits above the second byte's top two, and the code type comes from bits 5
		 * to 1 of the second byte. The caller advances by a fixed 11, so any change to this layout
		 * must keep that constant in step.
		 */
		private Discount(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.discountCode = ByteUtils.byteArrayToString(ipeData, pos, 5);
			pos += 5;

			this.discountAmount = (ipeData[pos++] & 0xFF) << 24;
			this.discountAmount |= (ipeData[pos++] & 0xFF) << 16;
			this.discountAmount |= (ipeData[pos++] & 0xFF) << 8;
			this.discountAmount |= ipeData[pos++] & 0xFF;

			// Example: 0x19 then 0x40 give (25 << 2) | 1 = 101. The first read post-increments, so
			// pos now rests on the second byte, which is read again below for the code type.
			this.discountPercentage = (short) (((ipeData[pos++] & 0xFF) << 2) | ((ipeData[pos] & 0xC0) >> 6));

			// The 5-bit value, 0 to 31, is turned into text by ByteUtils.byteToString.
			this.discountCodeType = ByteUtils
					.byteToString((byte) ((ipeData[pos] & 0x3E) >>> 1));

		}

		public int getDiscountAmount() {
			return this.discountAmount;
		}

		public String getDiscountCode() {
			return this.discountCode;
		}

		public String getDiscountCodeType() {
			return this.discountCodeType;
		}

		public short getDiscountPercentage() {
			return this.discountPercentage;
		}

		@Override
		public String toString() {
			return "Discount [discountCode=0x" + this.discountCode
					+ ", discountAmount=" + this.discountAmount
					+ ", discountPercentage=" + this.discountPercentage
					+ ", discountCodeType=" + this.discountCodeType + "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the interchange data part of the IPE.
	// ==========================================================================
	public static class Interchange implements Serializable {

		private static final long serialVersionUID = 1L;

		private LOC1 exit = null;
		private LOC1 entry = null;
		private byte permittedTime;

		/**
		 * Number of bytes this block occupied, which Type24's constructor adds to its cursor.
		 */
		private int length;

		/**
		 * Reads an exit LOC1, an entry LOC1 and one byte whose top six bits give the permitted
		 * time, 0 to 63. If each LOC1 took 3 bytes, length would be 3 + 3 + 1 = 7.
		 */
		private Interchange(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.exit = new LOC1(pos, ipeData);
			pos += this.exit.getFullLOC1().length;

			this.entry = new LOC1(pos, ipeData);
			pos += this.entry.getFullLOC1().length;

			this.permittedTime = (byte) ((ipeData[pos] & 0xFC) >>> 2);

			// pos still points at the time byte, so adding 1 includes that byte in the length.
			this.length = pos + 1 - offset;
		}

		public LOC1 getInterchangeEntry() {
			return this.entry;
		}

		public LOC1 getInterchangeExit() {
			return this.exit;
		}

		public byte getPermittedInterchangeTime() {
			return this.permittedTime;
		}

		@Override
		public String toString() {
			return "Interchange [exit=" + this.exit + ", entry=" + this.entry
					+ ", permittedTime=" + this.permittedTime + "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the Pax Details part to the IPE
	// ==========================================================================
	public static class PaxDetails implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name = "";
		private ITSOCodeResolver.Gender gender;

		/**
		 * Reads a 20-byte name, decodes it with the default charset and trims it. The top two bits
		 * of the next byte are then used as an index into Gender.values(). The caller steps over
		 * these 21 bytes with a constant.
		 */
		private PaxDetails(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.name = new String(ipeData, pos, 20);
			this.name = this.name.trim();

			pos += 20;

			this.gender = ITSOCodeResolver.Gender.values()[(ipeData[pos] & 0xC0) >>> 6];
		}

		public ITSOCodeResolver.Gender getGender() {
			return this.gender;
		}

		public String getName() {
			return this.name;
		}

		@Override
		public String toString() {
			return "PaxDetails [name=" + this.name + ", gender=" + this.gender
					+ "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the restriction data part of the IPE.
	// ==========================================================================
	public static class Restriction implements Serializable {

		private static final long serialVersionUID = 1L;

		private String operatorApplicability;
		private LOC1 locationApplicability;
		private byte timeBandFlag;
		private short startTime;
		private short endTime;
		private boolean onArrive = false;
		private boolean isValidInTimeBand = false;

		private int length;

		/**
		 * Layout from offset: 2 operator bytes, a LOC1, then four bytes A to D. A holds a 2-bit
		 * time band flag and the top six bits of an 11-bit start time, and B holds the start's low
		 * five bits and the end's top three. C holds the end's low eight bits, and D has two flags
		 * in its top two bits.
		 */
		private Restriction(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.operatorApplicability = ByteUtils.byteArrayToString(ipeData,
					pos, 2);

			pos += 2;

			this.locationApplicability = new LOC1(pos, ipeData);
			pos += this.locationApplicability.getFullLOC1().length;

			this.timeBandFlag = (byte) ((ipeData[pos] & 0xC0) >>> 6);

			// Java evaluates the left operand first, so ipeData[pos++] reads byte A and
			// ipeData[pos] then reads byte B. Example: A = 0x01 and B = 0x08 give start = (1 << 5)
			// | 1 = 33.
			this.startTime = (short) (((ipeData[pos++] & 0x3F) << 5) | ((ipeData[pos] & 0xF8) >>> 3));

			// Consumes bytes B and C and leaves pos on byte D; both start and end range from 0 to
			// 2047.
			this.endTime = (short) (((ipeData[pos++] & 0x07) << 8) | (ipeData[pos++] & 0xFF));

			this.onArrive = (ipeData[pos] & 0x80) == 0x80;

			// The post-increment here moves pos past byte D, so the length below already includes
			// it.
			this.isValidInTimeBand = (ipeData[pos++] & 0x40) == 0x40;

			this.length = pos - offset;
		}

		public short getEndTime() {
			return this.endTime;
		}

		public LOC1 getLocationApplicability() {
			return this.locationApplicability;
		}

		public String getOperatorApplicability() {
			return this.operatorApplicability;
		}

		public short getStartTime() {
			return this.startTime;
		}

		public byte getTimeBandFlag() {
			return this.timeBandFlag;
		}

		public boolean isOnArrive() {
			return this.onArrive;
		}

		public boolean isValidInTimeBand() {
			return this.isValidInTimeBand;
		}

		@Override
		public String toString() {
			return "Restriction [operatorApplicability="
					+ this.operatorApplicability + ", locationApplicability="
					+ this.locationApplicability + ", timeBandFlag="
					+ this.timeBandFlag + ", startTime=" + this.startTime
					+ ", endTime=" + this.endTime + ", onArrive="
					+ this.onArrive + ", isValidInTimeBand="
					+ this.isValidInTimeBand + "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the routing point part of the IPE.
	// ==========================================================================
	public static class RoutingPoint implements Serializable {

		private static final long serialVersionUID = 1L;

		private LOC1 routingLocation = null;
		private String viaNotVia;

		private int length;

		/**
		 * One LOC1 followed by a byte whose top two bits are converted to text by
		 * ByteUtils.byteToString; length covers the LOC1 plus that byte.
		 */
		private RoutingPoint(final int offset, final byte[] ipeData) throws IndexOutOfBoundsException {
			int pos = offset;

			this.routingLocation = new LOC1(pos, ipeData);
			pos += this.routingLocation.getFullLOC1().length;

			this.viaNotVia = ByteUtils
					.byteToString((byte) ((ipeData[pos] & 0xC0) >> 6));

			this.length = pos + 1 - offset;
		}

		public LOC1 getRoutingLocation() {
			return this.routingLocation;
		}

		public String getViaNotVia() {
			return this.viaNotVia;
		}

		@Override
		public String toString() {
			return "RoutingPoint [routingLocation=" + this.routingLocation
					+ ", viaNotVia=" + this.viaNotVia + "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the transfer data part of the IPE.
	// ==========================================================================
	public static class Transfer implements Serializable {

		private static final long serialVersionUID = 1L;

		private short entitlementType;
		private short numTransfers;
		private byte extendedValidityPeriod;

		/**
		 * Reads three bytes: an entitlement type, then a 9-bit transfer count and a 6-bit extended
		 * validity period. The count is built from all eight bits of the second byte and the top
		 * bit of the third, and the period comes from the third byte's low six bits. The caller
		 * relies on this fixed 3-byte size.
		 */
		private Transfer(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.entitlementType = ByteUtils
					.b2s(ipeData[pos++]);

			// Example: 0x02 then 0x85 give numTransfers = (2 << 1) | 1 = 5, and the next line
			// gives extendedValidityPeriod = 0x85 & 0x3F = 5.
			this.numTransfers = (short) (((ipeData[pos++] & 0xFF) << 1) | ((ipeData[pos] & 0x80) >>> 7));

			this.extendedValidityPeriod = (byte) (ipeData[pos++] & 0x3F);
		}

		public short getEntitlementType() {
			return this.entitlementType;
		}

		public byte getExtendedValidityPeriod() {
			return this.extendedValidityPeriod;
		}

		public int getNumTransfers() {
			return this.numTransfers;
		}

		@Override
		public String toString() {
			return "Transfer [entitlementType=" + this.entitlementType
					+ ", numTransfers=" + this.numTransfers
					+ ", extendedValidityPeriod="
					+ this.extendedValidityPeriod + "]";
		}
	}

	// ==========================================================================
	// Sub-class to represent the vehicle restriction data part of the IPE.
	// ==========================================================================
	public static class VehicleRestriction implements Serializable {

		private static final long serialVersionUID = 1L;

		private LOC1 departureLocation = null;
		private String serviceID = null;
		private short vehicleDepartureTime;
		private boolean isRestriction = false;

		private int length;

		/**
		 * Layout: a departure LOC1 and a 6-byte service ID, then two bytes. Those two bytes hold
		 * an 11-bit departure time, formed from the whole first byte above the top three bits of
		 * the second, and a restriction flag in the second byte. So length = LOC1 size + 6 + 2.
		 */
		private VehicleRestriction(final int offset, final byte[] ipeData)  throws IndexOutOfBoundsException {
			int pos = offset;

			this.departureLocation = new LOC1(pos, ipeData);
			pos += this.departureLocation.getFullLOC1().length;

			this.serviceID = ByteUtils.byteArrayToString(ipeData, pos, 6);

			pos += 6;

			// Example: 0x10 then 0x20 give (16 << 3) | 1 = 129, and pos is left on the second
			// byte.
			this.vehicleDepartureTime = (short) (((ipeData[pos++] & 0xFF) << 3) | ((ipeData[pos] & 0xE0) >>> 5));

			// pos was not advanced after the time read, so this flag comes from that same second
			// byte; the meaning of bit 4 follows ByteUtils.isBitSet.
			this.isRestriction = ByteUtils.isBitSet(ipeData[pos], 4);

			// Adding 1 counts the second time byte, which pos still points at.
			this.length = pos + 1 - offset;
		}

		public LOC1 getDepartureLocation() {
			return this.departureLocation;
		}

		public String getServiceID() {
			return this.serviceID;
		}

		public short getVehicleDepartureTime() {
			return this.vehicleDepartureTime;
		}

		public boolean isRestriction() {
			return this.isRestriction;
		}

		@Override
		public String toString() {
			return "VehicleRestriction [departureLocation="
					+ this.departureLocation + ", serviceID=0x"
					+ this.serviceID + ", vehicleDepartureTime="
					+ this.vehicleDepartureTime + ", isRestriction="
					+ this.isRestriction + "]";
		}
	}

}
