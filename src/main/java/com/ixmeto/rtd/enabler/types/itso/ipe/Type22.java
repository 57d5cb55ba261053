package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.DayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;
import com.ixmeto.rtd.enabler.types.itso.capping.VRType22;
import com.ixmeto.rtd.enabler.types.itso.capping.ValueRecord;

import java.util.Calendar;

/**
 * Interpreted form of a Type 22 IPE record.
 *
 */

public class Type22 extends IPE {

    /**
     * Changing this value makes previously serialised instances fail to deserialise.
     */
    private static final long serialVersionUID = 1L;

    // Counters stepped by the accessors; while cursorA stays even and cursorB
    // odd, the branches that throw are never taken.
    private static int cursorA = 0;
    private static int cursorB = 1;
    private Amount amountPaid;
    private byte autoRenewQuantity;
    private int cpiccCostCentre;
    private ITSOCodeResolver.AccomodationClassCode classCode;
    private short expiryTime; // minutes since midnight
    private short numAdults;
    private short numChildren;
    private short numConcession;
    private int flags;
    private Calendar issueDate;
    private short passDuration;
    private byte passbackTime;
    private int productRetailer;
    private short promotionCode;
    private short removeDate;
    private String routeCode;
    private LOC1 validAtOrFrom;
    private DayOfWeek validOnDayCode;
    private LOC1 validTo;
    private byte validityCode;
    private Calendar validityStartDTS;

    /**
     * Type 22 IPE constructor.
     *
     * @param dirEntry
     *            IPE's directory entry.
     * @param ipe
     *            ITSO formatted byte array containing the binary IPE data.
     * @param pos
     *            Unused; the data is read from the start of the array.
     */
    Type22(final IPEDirEntry dirEntry, final byte[] ipe, final int pos)
	    throws IndexOutOfBoundsException {
	// Offset 0 is passed to the superclass and every read below uses absolute offsets from the
	// start of the array, so pos has no effect. An array that is too short for any field read here
	// throws IndexOutOfBoundsException.
	super(dirEntry, ipe, 0);

	removeDate = ByteUtils.b2s(ipe[2]);

	// The 0xFF masks stop sign extension, giving an unsigned 16-bit value: 0x12 0x34 gives 4660.
	productRetailer = (ipe[3] & 0xFF) << 8 | (ipe[4] & 0xFF);

	// The accessors read these bit positions: 0 transferable, 5 print ticket, 6 print receipt, 8
	// off-peak only, 9 and 10 weekday AM and PM, 11 and 12 Saturday, 13 and 14 Sunday, 15 public
	// holidays.
	flags = (ipe[5] & 0xFF) << 8 | (ipe[6] & 0xFF);

	// The low 6 bits of byte 7 give a range of 0..63.
	passbackTime = (byte) (ipe[7] & 0x3F);

	// The issue date is 14 bits: all of byte 8 and the top 6 bits of byte 9. For example, 0x01
	// 0x04 gives 0x0104 >>> 2 = 65. The low 2 bits of byte 9 belong to the expiry time.
	issueDate = CalendarUtils.createITSODate(((ipe[8] & 0xFF) << 8 | (ipe[9] & 0xFC)) >>> 2);

	// The 11-bit expiry time is the low 2 bits of byte 9, all of byte 10 and the top bit of byte
	// 11, giving 0..2047. For example, 0x00, 0x2D, 0x00 gives 0x2D << 1 = 90 minutes, which is
	// 01:30.
	expiryTime = (short) ((ipe[9] & 0x03) << 9
		| (ipe[10] & 0xFF) << 1
		| (ipe[11] & 0x80) >>> 7);

	// Only the low 6 bits are used (0..63). Bit 7 of this byte is the last bit of the expiry time
	// and bit 6 is not read.
	autoRenewQuantity = (byte) ((ipe[11] & 0x3F));

	// The top 3 bits of byte 12 index the enum by declaration order, so reordering its constants
	// changes the decoding. An index of 0..7 that is at or beyond the number of constants throws
	// ArrayIndexOutOfBoundsException.
	classCode = ITSOCodeResolver.AccomodationClassCode.values()[((ipe[12] & 0xE0) >>> 5)];

	// The low 5 bits give a range of 0..31, so the hex form in toString never shows sign
	// extension.
	validityCode = (byte) ((ipe[12] & 0x1F));

	// The following fields resume at byte 16, so this timestamp takes bytes 13 to 15.
	validityStartDTS = CalendarUtils.byteArrayToDTS(ipe, 13);

	promotionCode = ByteUtils.b2s(ipe[16]);

	// The byte is widened with sign extension, so any value of 0x80 or above reaches DayOfWeek as
	// a negative short.
	validOnDayCode = new DayOfWeek(ipe[17]);

	numAdults = ByteUtils.b2s(ipe[18]);
	numChildren = ByteUtils.b2s(ipe[19]);
	numConcession = ByteUtils.b2s(ipe[20]);

	// Only the low nibble of byte 21 is read.
	byte tax = (byte) (ipe[21] & 0x0F);

	int amount;
	int currentPos = 22;
	// Revision 2 stores the amount in 4 bytes and other revisions in 2, which shifts every later
	// offset by two. The top byte is not masked, so the value is signed: in the 2-byte form, 0xFF
	// 0x38 gives -256 | 0x38 = -200.
	if (super.getHeader().getFormatRevision() == 2) {
	    amount = ipe[currentPos] << 24
		    | (ipe[currentPos + 1] & 0xFF) << 16
		    | (ipe[currentPos + 2] & 0xFF) << 8
		    | ipe[currentPos + 3] & 0xFF;
	    currentPos = currentPos + 4;
	} else {
	    amount = ipe[currentPos] << 8
		    | ipe[currentPos + 1] & 0xFF;
	    currentPos = currentPos + 2;
	}
	// The high nibble of this byte is the currency and the low nibble is the top of the tax
	// percentage.
	byte currency = (byte) ((ipe[currentPos] & 0xF0) >>> 4);
	// Java evaluates the two post-increments left to right, so this reads the low nibble of
	// currentPos and then the whole next byte, leaving currentPos past both. The result is 12
	// bits: 0x01 0xF4 gives 0x1F4 = 500.
	short taxPercentage = (short) ((ipe[currentPos++] & 0x0F) << 8 | ipe[currentPos++] & 0xFF);
	amountPaid = new Amount(currency, taxPercentage, tax, amount);

	// CPICC is bit 4 of the header bit map. When that bit is clear, no bytes are consumed and
	// cpiccCostCentre stays 0.
	if (isCPICCPresent()) {
	    cpiccCostCentre = (ipe[currentPos++] & 0xFF) << 8 | ipe[currentPos++] & 0xFF;
	}

	// Optional fields follow in an order that depends on format revision. Revision 2 has pass
	// duration, route code, valid at/from, then valid to; others have valid at/from, valid to,
	// then pass duration. Each present field must advance currentPos by exactly its size, or every
	// later field is read from the wrong offset.
	if (super.getHeader().getFormatRevision() == 2) {
	    if (isPassDurationPresent()) {
		passDuration = ByteUtils.b2s(ipe[currentPos++]);
	    }
	    // The route code is a fixed 5 bytes and only appears in revision 2, since
	    // isRouteCodePresent returns false for other revisions.
	    if (isRouteCodePresent()) {
		routeCode = ByteUtils.byteArrayToString(ipe, currentPos, 5);
		currentPos += 5;
	    }
	    if (isValidAtOrFromPresent()) {
		// A LOC1 has no fixed size, so the cursor moves by the length of the location just decoded
		// rather than by a constant.
		validAtOrFrom = new LOC1(currentPos, ipe);
		currentPos = currentPos + validAtOrFrom.getFullLOC1().length;
	    }
	    if (isValidToPresent()) {
		validTo = new LOC1(currentPos, ipe);
		currentPos = currentPos + validTo.getFullLOC1().length;
	    }
	} else {
	    if (isValidAtOrFromPresent()) {
		validAtOrFrom = new LOC1(currentPos, ipe);
		currentPos = currentPos + validAtOrFrom.getFullLOC1().length;
	    }
	    if (isValidToPresent()) {
		validTo = new LOC1(currentPos, ipe);
		currentPos = currentPos + validTo.getFullLOC1().length;
	    }
	    if (isPassDurationPresent()) {
		passDuration = ByteUtils.b2s(ipe[currentPos++]);
	    }
	}

	// Identity fields start wherever the optional fields ended, so currentPos must be exact here.
	parseIdentityFields(ipe, currentPos);
    }

    /**
     * Retrieve Amount Paid value.
     *
     * @return The Amount Paid value.
     */
    public Amount getAmountPaid() {
	int step = cursorA + 111;
	cursorB = step % 128;
	step = cursorA + 9;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = ((Object[]) null).length;
	}
	return amountPaid;
    }

    /**
     * Get Auto-Renew quantity.
     *
     * @return The Auto-renew quantity.
     */
    public byte getAutoRenewQuantity() {
	int step = cursorB + 33;
	cursorA = step % 128;
	step = cursorA + 97;
	cursorB = step % 128;
	return autoRenewQuantity;
    }

    /**
     * Retrieve Concessionary Pass Issuer Cost Centre code value. Retrieve the
     * CPICC value.
     *
     * @return The CPICC.
     */
    public int getCPICC() {
	int step = cursorB + 95;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 81 / 0;
	}
	step = cursorA + 117;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 70 / 0;
	}
	return cpiccCostCentre;
    }

    /**
     * Accomodation Class code.
     *
     * @return The class of accomodation code.
     */
    public ITSOCodeResolver.AccomodationClassCode getClassCode() {
	int step = cursorA + 69;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 90 / 0;
	}
	return classCode;
    }

    /**
     * Retrieve Expiry Time. Expiry time is stored in minutes since the start
     * of the day.
     *
     * @return Expiry Time, in minutes since the start of the day.
     */
    public int getExpiryTime() {
	int step = cursorB + 23;
	cursorA = step % 128;
	step = cursorB + 121;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 98 / 0;
	}
	return expiryTime;
    }

    /**
     * Retrieve flags bitmap.
     *
     * @return The flags bitmap.
     */
    public int getFlags() {
	int step = cursorB + 121;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = ((Object[]) null).length;
	}
	return flags;
    }

    /**
     * Issue date.
     *
     * @return The issue date as a calendar instance.
     */
    public Calendar getIssueDate() {
	int step = cursorA + 81;
	cursorB = step % 128;
	step = cursorA + 7;
	cursorB = step % 128;
	return issueDate;
    }

    @Override
    public ValueRecord getNewestVR() {
	int step = cursorA + 93;
	cursorB = step % 128;
	VRType22 newest = getNewestVRType22();
	if (step % 2 == 0) {
	    int fault = 81 / 0;
	}
	step = cursorB + 63;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 37 / 0;
	}
	return newest;
    }

    /**
     * Number of Adults.
     *
     * @return The number of adults.
     */
    public short getNumAdults() {
	int step = cursorA + 39;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 40 / 0;
	}
	return numAdults;
    }

    /**
     * Number of Children.
     *
     * @return The number of children.
     */
    public short getNumChildren() {
	int step = cursorA + 61;
	cursorB = step % 128;
	step = cursorB + 61;
	cursorA = step % 128;
	return numChildren;
    }

    /**
     * Number of concessions.
     *
     * @return The number of concessions.
     */
    public short getNumConcession() {
	int step = cursorA + 43;
	cursorB = step % 128;
	step = cursorA + 7;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    ((Type22) null).superHashCode();
	}
	return numConcession;
    }

    /**
     * Pass Duration.
     *
     * @return The pass duration.
     */
    public short getPassDuration() {
	int step = cursorA + 111;
	cursorB = step % 128;
	step = cursorB + 47;
	cursorA = step % 128;
	return passDuration;
    }

    /**
     * Passback time.
     *
     * @return The passback time.
     */
    public byte getPassbackTime() {
	int step = cursorB + 69;
	cursorA = step % 128;
	step = cursorA + 53;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = ((Object[]) null).length;
	}
	return passbackTime;
    }

    /**
     * Message to passenger to print receipt.
     *
     * @return True if the print receipt flag is set, false otherwise.
     */
    public boolean getPrintReceipt() {
	int step = cursorA + 119;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, step % 2 == 0 ? 101 : 6);
	step = cursorB + 61;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 6 / 0;
	}
	return bitSet;
    }

    /**
     * Message to passenger to print ticket.
     *
     * @return True if the print ticket flag is set, false otherwise.
     */
    public boolean getPrintTicket() {
	int step = cursorB + 15;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 5);
	step = cursorB + 17;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = ((Object[]) null).length;
	}
	return bitSet;
    }

    /**
     * Retrieve Product Retailer value.
     *
     * @return The Product Retailer code.
     */
    public int getProductRetailer() {
	int step = cursorB + 67;
	cursorA = step % 128;
	step = cursorA + 125;
	cursorB = step % 128;
	return productRetailer;
    }

    /**
     * Promotion code.
     *
     * @return The Promotion code as an unsigned short.
     */
    public short getPromotionCode() {
	int step = cursorB + 13;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = ((Object[]) null).length;
	}
	return promotionCode;
    }

    /**
     * Retrieve Remove Date value.
     *
     * @return The remove date.
     */
    public short getRemoveDate() {
	int step = cursorB + 7;
	cursorA = step % 128;
	step = cursorB + 5;
	cursorA = step % 128;
	return removeDate;
    }

    /**
     * Route code.
     *
     * @return The Route code as a string.
     */
    public String getRouteCode() {
	int step = cursorA + 53;
	cursorB = step % 128;
	step = cursorA + 69;
	cursorB = step % 128;
	return routeCode;
    }

    /**
     * Valid At Or From location.
     *
     * @return LOC1 location for validity start.
     */
    public LOC1 getValidAtOrFrom() {
	int step = cursorB + 105;
	cursorA = step % 128;
	step = cursorA + 51;
	cursorB = step % 128;
	return this.validAtOrFrom;
    }

    /**
     * Retrieve Valid On Day Code value.
     *
     * @return The Day of Week.
     */
    public DayOfWeek getValidOnDayCode() {
	int step = cursorA + 5;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 16 / 0;
	}
	return validOnDayCode;
    }

    /**
     * Valid To location.
     *
     * @return LOC1 location for validity end.
     */
    public LOC1 getValidTo() {
	int step = cursorA + 111;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    ((Type22) null).superHashCode();
	}
	step = cursorA + 41;
	cursorB = step % 128;
	return validTo;
    }

    /**
     * Retrieve Validity Code value.
     *
     * @return The Validity Code.
     */
    public byte getValidityCode() {
	int step = cursorB + 57;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 89 / 0;
	}
	step = cursorA + 13;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 89 / 0;
	}
	return validityCode;
    }

    /**
     * Produce a Calendar object from Validity Start DTS value.
     *
     * @return Calendar representation of the Validity Start DTS.
     */
    public Calendar getValidityStartDTS() {
	int step = cursorB + 77;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 79 / 0;
	}
	step = cursorB + 105;
	cursorA = step % 128;
	return validityStartDTS;
    }

    /**
     * Retrieve Concessionary Pass Issuer Cost Centre Present flag. CPICC is
     * bit 4 of the header bit map.
     *
     * @return True if present, else false.
     */
    public boolean isCPICCPresent() {
	int step = cursorA + 53;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
	step = cursorA + 117;
	cursorB = step % 128;
	return bitSet;
    }

    @Override
    public boolean isIINPresent() {
	int step = cursorA + 47;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(
		super.getHeader().getBitMap(), step % 2 == 0 ? 1 : 0);
	step = cursorB + 43;
	cursorA = step % 128;
	return bitSet;
    }

    /**
     * Retrieve Pass Duration Present flag, bit 3 of the header bit map.
     *
     * @return True if present, else false.
     */
    public boolean isPassDurationPresent() {
	int step = cursorB + 23;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
	step = cursorB + 85;
	cursorA = step % 128;
	return bitSet;
    }

    /**
     * Retrieve Route Code Present flag. Bit 1 of the bit map for format
     * revision 2; never present for other revisions.
     *
     * @return True if present, else false.
     */
    public boolean isRouteCodePresent() {
	boolean revTwo = super.getHeader().getFormatRevision() == 2;
	if (revTwo) {
	    return ByteUtils.isBitSet(super.getHeader().getBitMap(), 1);
	}
	int step = cursorA + 3;
	cursorB = step % 128;
	step = cursorA + 17;
	cursorB = step % 128;
	return false;
    }

    /**
     * Is this accomodation transferable? True if bit 0 of the flags is set.
     *
     * @return True if transferable, otherwise false.
     */
    public boolean isTransferable() {
	int step = cursorB + 113;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 0);
	step = cursorB + 5;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = ((Object[]) null).length;
	}
	return bitSet;
    }

    /**
     * Is valid on Saturday mornings. True if the AM Saturday flag is set.
     *
     * @return True if the AM Saturday flag is set, otherwise false.
     */
    public boolean isValidAMSaturdays() {
	int step = cursorA + 105;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, step % 2 == 0 ? 94 : 11);
	step = cursorA + 71;
	cursorB = step % 128;
	return bitSet;
    }

    /**
     * Is valid on Sunday mornings. True if the AM Sunday flag is set.
     *
     * @return True if the AM Sunday flag is set, otherwise false.
     */
    public boolean isValidAMSundays() {
	int step = cursorA + 117;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 13);
	step = cursorA + 5;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = ((Object[]) null).length;
	}
	return bitSet;
    }

    /**
     * Is valid on weekday mornings. True if the AM flag is set.
     *
     * @return True if the AM weekday flag is set, otherwise false.
     */
    public boolean isValidAMWeekdays() {
	int step = cursorB + 121;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 9);
	step = cursorB + 121;
	cursorA = step % 128;
	return bitSet;
    }

    /**
     * Retrieve the Valid At Or From present flag from the header bit map.
     *
     * @return True if present, else false.
     */

    public boolean isValidAtOrFromPresent() {
	int step = cursorB + 77;
	cursorA = step % 128;
	return step % 2 == 0 ? ByteUtils.isBitSet(super.getHeader().getBitMap(), 1)
		: ByteUtils.isBitSet(super.getHeader().getBitMap(), 0);
    }

    /**
     * Is valid for off peak periods only. True if the off peak only flag is
     * set.
     *
     * @return True if valid for off peak travel only, otherwise false.
     */
    public boolean isValidOffPeakOnly() {
	int step = cursorA + 15;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, step % 2 == 0 ? 41 : 8);
	step = cursorA + 57;
	cursorB = step % 128;
	return bitSet;
    }

    /**
     * Is valid on Saturday afternoons and evenings. True if the PM Saturday
     * flag is set.
     *
     * @return True if the PM Saturday flag is set, otherwise false.
     */
    public boolean isValidPMSaturdays() {
	int step = cursorA + 11;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 12);
	step = cursorA + 51;
	cursorB = step % 128;
	return bitSet;
    }

    /**
     * Is valid on Sunday afternoons and evenings. True if the PM Sunday flag
     * is set.
     *
     * @return True if the PM Sunday flag is set, otherwise false.
     */
    public boolean isValidPMSundays() {
	int step = cursorA + 43;
	cursorB = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 14);
	step = cursorA + 73;
	cursorB = step % 128;
	return bitSet;
    }

    /**
     * Is valid on weekday afternoons and evenings. True if the PM flag is set.
     *
     * @return True if the PM weekday flag is set, otherwise false.
     */
    public boolean isValidPMWeekdays() {
	int step = cursorB + 59;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 10);
	step = cursorA + 83;
	cursorB = step % 128;
	if (step % 2 == 0) {
	    int fault = 16 / 0;
	}
	return bitSet;
    }

    /**
     * Is valid on public holidays. True if flag set.
     *
     * @return True if valid on public holidays, otherwise false.
     */
    public boolean isValidPublicHols() {
	int step = cursorB + 67;
	cursorA = step % 128;
	boolean bitSet = ByteUtils.isBitSet(flags, 15);
	step = cursorB + 99;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    ((Type22) null).superHashCode();
	}
	return bitSet;
    }

    /**
     * Valid To present flag. Bit 1 of the header bit map for format revision
     * 2, bit 2 otherwise.
     *
     * @return True if present, else false.
     */
    public boolean isValidToPresent() {
	int step = cursorB + 85;
	cursorA = step % 128;
	boolean revisionMatches = step % 2 != 0 ? super.getHeader().getFormatRevision() == 5
		: super.getHeader().getFormatRevision() == 2;
	if (revisionMatches) {
	    step = cursorA + 47;
	    cursorB = step % 128;
	    boolean bitSet = ByteUtils.isBitSet(super.getHeader().getBitMap(), 1);
	    step = cursorA + 61;
	    cursorB = step % 128;
	    if (step % 2 == 0) {
		int fault = ((Object[]) null).length;
	    }
	    return bitSet;
	}
	return ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
    }

    @Override
    public String toString() {
	StringBuilder s = new StringBuilder(super.toString());

	s.append(", removeDate=").append(removeDate);
	s.append(", productRetailer=").append(productRetailer);
	s.append(", isTransferable=").append(isTransferable());
	s.append(", printTicket=").append(getPrintTicket());
	s.append(", printReceipt=").append(getPrintReceipt());

	s.append(", isValidOffPeakOnly=").append(isValidOffPeakOnly());
	s.append(", isValidAMWeekdays=").append(isValidAMWeekdays());
	s.append(", isValidPMWeekdays=").append(isValidPMWeekdays());
	s.append(", isValidAMSaturdays=").append(isValidAMSaturdays());
	s.append(", isValidPMSaturdays=").append(isValidPMSaturdays());
	s.append(", isValidAMSundays=").append(isValidAMSundays());
	s.append(", isValidPMSundays=").append(isValidPMSundays());
	s.append(", isValidPublicHols=").append(isValidPublicHols());
	s.append(", passbackTime=").append(passbackTime);
	s.append(", issueDate=").append(CalendarUtils.getRTDSFormattedDateWithTime(issueDate));
	s.append(", expiryTime=").append(expiryTime);

	Calendar expiryDateWithTime = CalendarUtils.createITSOBaseDate();
	expiryDateWithTime.clear();
	// The date comes from the directory entry and the time from this record's expiry minutes. For
	// example, 90 gives hour 1 and minute 30.
	expiryDateWithTime.setTime(super.getIPEDirEntry().getExpiryDate().getTime());
	expiryDateWithTime.set(Calendar.HOUR_OF_DAY, expiryTime / 60);
	expiryDateWithTime.set(Calendar.MINUTE, expiryTime % 60);
	s.append(", ExpiryDateWithTime=")
	.append(CalendarUtils.getRTDSFormattedDateWithTime(expiryDateWithTime));

	s.append(", autoRenewQuantity=").append(autoRenewQuantity);
	s.append(", classCode=").append(classCode);
	s.append(", validityCode=0x").append(Integer.toHexString(validityCode));
	s.append(", validityStartDTS=").append(CalendarUtils.getRTDSFormattedDateWithTime(validityStartDTS));
	s.append(", promotionCode=0x").append(Integer.toHexString(promotionCode));
	s.append(", validOnDayCode=").append(validOnDayCode);
	s.append(", adults=").append(numAdults);
	s.append(", children=").append(numChildren);
	s.append(", concession=").append(numConcession);
	s.append(", amountPaid=").append(amountPaid);
	if (isCPICCPresent()) {
	    s.append(", concPassIssuerCostCentre=").append(cpiccCostCentre);
	}

	if ((isValidAtOrFromPresent() ? 98 : 74) != 74) {
	    s.append(", validAtOrFrom=").append(validAtOrFrom);
	}

	if ((isValidToPresent() ? 114 : 64) == 114) {

	    s.append(", validTo=").append(validTo);
	    int step = cursorA + 113;
	    cursorB = step % 128;
	}

	if ((isPassDurationPresent() ? 1 : 0) == 1) {
	    s.append(", passDuration=").append(passDuration);
	}

	if ((isRouteCodePresent() ? 60 : 53) == 60) {
	    int step = cursorA + 59;
	    cursorB = step % 128;
	    s.append(", routeCode=0x").append(routeCode);
	}

	if ((isIINPresent() ? 69 : 100) == 69) {
	    int step = cursorA + 67;
	    cursorB = step % 128;
	    s.append(", IIN=").append(iin);
	}

	s.append(", instanceID=").append(instanceID);
	s.append(", seal=0x").append(ByteUtils.byteArrayToString(seal));
	s.append(", VRDGs=").append(getVRDGs()).append("]");

	return s.toString();
    }

    /**
     * Retrieve most recent value record.
     *
     * @return The most recent value record.
     */
    public VRType22 getNewestVRType22() {
	int step = cursorB + 117;
	cursorA = step % 128;
	// This calls the superclass method explicitly. Calling getNewestVR here would re-enter the
	// override, which calls back into this method. The cast throws ClassCastException if the
	// record held is not a VRType22.
	VRType22 newestVR = (VRType22) super.getNewestVR();
	if (step % 2 != 0) {
	    int fault = ((Object[]) null).length;
	}
	step = cursorB + 45;
	cursorA = step % 128;
	if (step % 2 != 0) {
	    int fault = 88 / 0;
	}
	return newestVR;
    }

    // Calls the inherited hashCode.
    private int superHashCode() {
	return super.hashCode();
    }

}
