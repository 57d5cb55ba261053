package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.util.Calendar;

/**
 * This abstract class is used to define methods and/or properties common to
 * proprietary and non-proprietary entitlements.
 */
public abstract class EntitlementIPE extends IPE {

	private static final long serialVersionUID = 1L;

	// Counters that decide whether a getter deliberately fails
	private static int entitlementPrevCounter;
	private static int entitlementStateCounter = 1;
	/**
	 * The remove date.
	 */
	protected short removeDate;
	/**
	 * The passback time.
	 */
	protected byte passbackTime;
	/**
	 * The CPICC.
	 */
	protected int cpicc;
	/**
	 * id flags.
	 */
	protected short idFlags;
	/**
	 * Are rounding flags enabled?
	 */
	protected boolean roundingFlagsEnabled;
	/**
	 * The deposit amount.
	 */
	protected Amount deposit;
	/**
	 * Should rounding value be applied?
	 */
	protected boolean roundingValueFlag;
	/**
	 * The entitlement expiry date.
	 */
	protected Calendar entitlementExpDate;
	/**
	 * should rounding be applied?
	 */
	protected boolean roundingFlag;
	/**
	 * The holder ID.
	 */
	protected int holderID;
	/**
	 * The concession class.
	 */
	protected ITSOCodeResolver.ProfileCodeIOP concClass;
	/**
	 * The entitlement type code.
	 */
	protected ITSOCodeResolver.EntitlementTypeCode entitlementCode;
	/**
	 * The Day of Week and Half Day.
	 */
	protected HalfDayOfWeek halfDayOfWeek;
	/**
	 * The Valid at or From LOC 1.
	 */
	protected LOC1 validAtOrFrom;
	/**
	 * The secondary holder ID.
	 */
	protected int secondaryHolderID;
	/**
	 * The Valid To LOC 1.
	 */
	protected LOC1 validTo;

	/**
	 * Instantiates a new entitlement ipe.
	 * 
	 * @param dirEntry
	 *            the directory entry
	 * @param data
	 *            the IPE's data
	 * @param offset
	 *            the start offset
	 * @throws IndexOutOfBoundsException
	 */
	protected EntitlementIPE(IPEDirEntry dirEntry, byte[] data, int offset) throws IndexOutOfBoundsException {
		super(dirEntry, data, offset);
	}

	/**
	 * Gets the are flags rounding enabled.
	 * 
	 * @return the are flags rounding enabled
	 */
	public boolean getAreRoundingFlagsEnabled() {
		boolean returnBoolean;

		// Throws NullPointerException when the previous counter is odd. From 0, 105 is odd, so the
		// flag is returned and the previous counter becomes (105 + 109) % 128 = 86.
		int counter = entitlementPrevCounter + 105;
		entitlementStateCounter = counter % 128;

		if (counter % 2 != 0) {
			returnBoolean = roundingFlagsEnabled;
		}
		else {
			returnBoolean = roundingFlagsEnabled;
			((EntitlementIPE) null).superHashCode();
		}

		entitlementPrevCounter = (entitlementStateCounter + 109) % 128;

		return returnBoolean;
	}

	/**
	 * Gets the CPICC.
	 * 
	 * @return the CPICC
	 */
	public int getCPICC() {

		int returnInt;

		// Throws ArithmeticException when the previous counter is odd. Neither counter is advanced
		// after this point.
		int counter = entitlementPrevCounter + 47;
		entitlementStateCounter = counter % 128;

		if (counter % 2 == 0) {
			returnInt = cpicc;
			int randomValue = 98 / 0;
		}
		else {
			returnInt = cpicc;
		}

		return returnInt;
	}

	/**
	 * Gets the concession class.
	 * 
	 * @return the concession class
	 */
	public ITSOCodeResolver.ProfileCodeIOP getConcClass() {

		ITSOCodeResolver.ProfileCodeIOP returnValue;

		// Throws NullPointerException when the previous counter is odd.
		int counter = entitlementPrevCounter + 101;
		entitlementStateCounter = counter % 128;

		if (counter % 2 != 0) {
			returnValue = concClass;
		}
		else {
			returnValue = concClass;
			((EntitlementIPE) null).superHashCode();
		}

		entitlementPrevCounter = (entitlementStateCounter + 59) % 128;

		return returnValue;
	}

	/**
	 * Gets the deposit.
	 * 
	 * @return the deposit
	 */
	public Amount getDeposit() {
		Amount returnValue;

		// This getter reads the state counter, not the previous one, and throws
		// NullPointerException when state is even. From the initial state 1, 112 is even, so the
		// deposit is returned and state becomes (112 + 41) % 128 = 25.
		int counter = entitlementStateCounter + 111;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 == 0) {
			returnValue = deposit;}
		else {
			returnValue = deposit;
			((EntitlementIPE) null).superHashCode();}

		entitlementStateCounter = (entitlementPrevCounter + 41) % 128;

		return returnValue;
	}

	/**
	 * Gets the entitlement type code.
	 * 
	 * @return the entitlement type code
	 */
	public ITSOCodeResolver.EntitlementTypeCode getEntitlementCode() {

		ITSOCodeResolver.EntitlementTypeCode returnValue;

		// Throws NullPointerException when the previous counter is odd.
		int counter = entitlementPrevCounter + 9;
		entitlementStateCounter = counter % 128;

		if ((counter % 2) == 0) {
			returnValue = entitlementCode;
			int randomValue = ((Object[]) null).length;
		}
		else {
			returnValue = entitlementCode;
		}

		return returnValue;
	}

	/**
	 * Gets the entitlement expiry date.
	 * 
	 * @return the entitlement expiry date
	 */
	public Calendar getEntitlementExpDate() {
		Calendar returnValue;

		// Throws NullPointerException when the previous counter is odd.
		int counter = entitlementPrevCounter + 17;
		entitlementStateCounter = counter % 128;

		if (counter % 2 != 0) {

			returnValue = entitlementExpDate;
		}

		else {

			returnValue = entitlementExpDate;

			((EntitlementIPE) null).superHashCode();
		}

		entitlementPrevCounter = (entitlementStateCounter + 81) % 128;

		return returnValue;
	}

	/**
	 * Gets the gender.
	 * 
	 * @return the gender
	 */
	public ITSOCodeResolver.Gender getGender() {

		int counter = entitlementPrevCounter + 13;
		entitlementStateCounter = counter % 128;

		int returnValue = 0;

		// Bits 1 and 2 of idFlags give an index from 0 to 3, so idFlags 6 gives 3. Gender needs a
		// constant for every reachable index, or the lookup throws ArrayIndexOutOfBoundsException.
		returnValue = (idFlags & 6) >> 1;

		ITSOCodeResolver.Gender returnGender = ITSOCodeResolver.Gender.values()[returnValue];

		entitlementPrevCounter = (entitlementStateCounter + 87) % 128;

		return returnGender;
	}

	/**
	 * Gets the half day of week.
	 * 
	 * @return the half day of week
	 */
	public HalfDayOfWeek getHalfDayOfWeek() {

		// Never throws. It only moves the previous counter.
		entitlementPrevCounter = (entitlementStateCounter + 13) % 128;

		HalfDayOfWeek returnValue = halfDayOfWeek;

		entitlementPrevCounter = (entitlementStateCounter + 25) % 128;

		return returnValue;
	}

	/**
	 * Gets the holder id.
	 * 
	 * @return the holder id
	 */
	public int getHolderID() {
		// Throws NullPointerException when the previous counter is odd. The second check adds
		// another odd number to the same unchanged value, so it can only throw where the first
		// already has.
		int counter = entitlementPrevCounter + 123;
		entitlementStateCounter = counter % 128;

		int returnValue = 0;

		if (counter % 2 == 0) {

			returnValue = holderID;

			int throwAway = ((Object[]) null).length;

		}

		else {

			returnValue = holderID;
		}

		counter = entitlementPrevCounter + 125;
		entitlementStateCounter = counter % 128;

		if (counter % 2 == 0) {

			int throwAway = ((Object[]) null).length;

		}

		return returnValue;
	}

	/**
	 * Gets the id flags.
	 * 
	 * @return the id flags
	 */
	public short getIdFlags() {
		entitlementPrevCounter = (entitlementStateCounter + 83) % 128;
		short returnShort = idFlags;
		entitlementStateCounter = (entitlementPrevCounter + 31) % 128;
		return returnShort;
	}

	/**
	 * Gets the pass back time.
	 * 
	 * @return the pass back time
	 */
	public byte getPassbackTime() {
		byte returnByte;

		// Throws NullPointerException when the previous counter is odd.
		int counter = entitlementPrevCounter + 103;
		entitlementStateCounter = counter % 128;

		if (counter % 2 != 0) {

			returnByte = passbackTime;

		}

		else {

			returnByte = passbackTime;

			int randomValue = ((Object[]) null).length;

		}

		return returnByte;

	}

	/**
	 * Requests printing of the ticket.
	 * 
	 * @return true, if printing requested
	 */
	public boolean getPrintTicket() {
		boolean returnValue;

		int counter = entitlementStateCounter + 9;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 == 0) {

			returnValue = ByteUtils.isBitSet(idFlags, 5);

		}

		else {

			returnValue = ByteUtils.isBitSet(idFlags, 4);

		}

		return returnValue;
	}

	/**
	 * Gets the removal date.
	 * 
	 * @return the removal date
	 */
	public short getRemoveDate() {
		// Never throws. It only moves the counters.
		entitlementPrevCounter = (entitlementStateCounter + 73) % 128;

		short returnShort = removeDate;

		entitlementStateCounter = (entitlementPrevCounter + 79) % 128;

		return returnShort;
	}

	/**
	 * Gets the secondary holder id.
	 * 
	 * @return the secondary holder id
	 */
	public int getSecondaryHolderID() {

		// Throws NullPointerException when the state counter is even.
		int counter = entitlementStateCounter + 69;
		entitlementPrevCounter = counter % 128;

		int returnValue = 0;

		if (counter % 2 == 0) {

			returnValue = secondaryHolderID;

		}

		else {

			returnValue = secondaryHolderID;

			((EntitlementIPE) null).superHashCode();

		}

		entitlementStateCounter = (entitlementPrevCounter + 29) % 128;

		return returnValue;
	}

	/**
	 * Gets the valid at or from.
	 * 
	 * @return the valid at or from
	 */
	public LOC1 getValidAtOrFrom() {

		LOC1 returnLoc;

		// Throws ArithmeticException when the previous counter is odd.
		int counter = entitlementPrevCounter + 43;
		entitlementStateCounter = counter % 128;

		if ((counter % 2) != 0) {

			returnLoc = validAtOrFrom;

		} else {

			returnLoc = validAtOrFrom;

			int randomValue = 17 / 0;

		}

		return returnLoc;
	}

	/**
	 * Gets the valid to.
	 * 
	 * @return the valid to
	 */
	public LOC1 getValidTo() {
		LOC1 returnLoc;

		// Throws NullPointerException when the state counter is even.
		int counter = entitlementStateCounter + 87;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 != 0) {

			returnLoc = validTo;

			((EntitlementIPE) null).superHashCode();

		}

		else {

			returnLoc = validTo;

		}

		return returnLoc;

	}

	/**
	 * Companion travel allowed.
	 * 
	 * @return true, if companion travel allowed
	 */
	public boolean isCompanionAllowed() {

		entitlementPrevCounter = (entitlementStateCounter + 19) % 128;

		boolean returnValue = ByteUtils.isBitSet(idFlags, 4);

		// Overwrites the previous counter written above. It throws NullPointerException when state
		// is even, after the flag has already been read.
		int counter = entitlementStateCounter + 63;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 != 0) {

			((EntitlementIPE) null).superHashCode();

		}

		return returnValue;

	}

	/**
	 * Determines if the deposit for this entitlement is refundable.
	 * 
	 * @return true, if the deposit is refundable
	 */
	public boolean isDepositRefundable() {

		int counter = entitlementPrevCounter + 49;
		entitlementStateCounter = counter % 128;

		boolean returnValue = false;

		if (counter % 2 != 0) {

			returnValue = ByteUtils.isBitSet(idFlags, 6);

		}

		else {

			returnValue = ByteUtils.isBitSet(idFlags, 13);

		}

		return returnValue;
	}

	/**
	 * Was this entitlement personalised?
	 * 
	 * @return true, if personalised
	 */
	public boolean isPersonalised() {

		entitlementPrevCounter = (entitlementStateCounter + 97) % 128;

		boolean returnValue = ByteUtils.isBitSet(idFlags, 0);

		entitlementPrevCounter = (entitlementStateCounter + 51) % 128;

		return returnValue;
	}

	/**
	 * Checks if is rounding flag.
	 * 
	 * @return the rounding flag
	 */
	public boolean isRoundingFlag() {

		boolean returnValue;

		// Throws ArithmeticException when the previous counter is odd.
		int counter = entitlementPrevCounter + 119;
		entitlementStateCounter = counter % 128;

		if ((counter % 2) != 0) {

			returnValue = roundingFlag;

		} else {

			returnValue = roundingFlag;

			int randomValue = 12 / 0;

		}

		return returnValue;

	}

	/**
	 * Checks if is rounding value flag.
	 * 
	 * @return the rounding value flag
	 */
	public boolean isRoundingValueFlag() {
		boolean returnBoolean;

		// Throws NullPointerException when the state counter is even.
		int counter = entitlementStateCounter + 33;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 != 0) {

			returnBoolean = roundingValueFlag;

			int a = ((Object[]) null).length;

		} else {

			returnBoolean = roundingValueFlag;

		}

		return returnBoolean;

	}

	/**
	 * Is secondary holder ID present?
	 * 
	 * @return true, if secondary holder ID present
	 */
	public boolean isSecondaryHolderIDPresent() {

		int counter = entitlementStateCounter + 69;
		entitlementPrevCounter = counter % 128;

		boolean returnValue;

		if (counter % 2 == 0) {

			returnValue = ByteUtils.isBitSet(getHeader().getBitMap(), 1);

		} else {

			returnValue = ByteUtils.isBitSet(getHeader().getBitMap(), 0);

		}

		// Throws NullPointerException when the state counter is even, after the bitmap has been
		// read.
		counter = entitlementStateCounter + 97;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 != 0) {

			((EntitlementIPE) null).superHashCode();

		}

		return returnValue;
	}

	/**
	 * Is shell deposit refundable?
	 * 
	 * @return true, if shell deposit refundable
	 */
	public boolean isShellDepRefundable() {
		boolean returnValue;

		int counter = entitlementStateCounter + 1;
		entitlementPrevCounter = counter % 128;

		if (counter % 2 != 0) {

			returnValue = ByteUtils.isBitSet(idFlags, 19);

		} else
			returnValue = ByteUtils.isBitSet(idFlags, 7);

		return returnValue;
	}

	/**
	 * Is URI present?
	 * 
	 * @return true, if URI present
	 */
	public boolean isURIPresent() {
		boolean returnValue;

		entitlementPrevCounter = (entitlementStateCounter + 41) % 128;

		returnValue = ByteUtils.isBitSet(idFlags,3);

		// The previous counter was just set to (state + 41) % 128. It throws when that value is
		// odd, that is when state is even, since reducing modulo 128 keeps parity.
		int counter = entitlementPrevCounter + 93;
		entitlementStateCounter = counter % 128;

		if (counter % 2 != 0) {

			return returnValue;

		}

		int randomValue = ((Object[]) null).length;

		return returnValue;

	}

	/**
	 * Is valid at or from present?
	 * 
	 * @return true, if valid at or from present
	 */
	public boolean isValidAtOrFromPresent() {
		boolean returnValue;

		// Throws NullPointerException when the state counter is even.
		int counter = entitlementStateCounter + 53;
		entitlementPrevCounter = counter % 128;

		if ((counter % 2) != 0) {

			returnValue = isHalfDayOfWeekPresent();

			int throwAway = ((Object[]) null).length;

		} else {

			returnValue = isHalfDayOfWeekPresent();

		}

		return returnValue;
	}

	/**
	 * Is the half day of week present?
	 * 
	 * @return true, if half day of week present
	 */
	public abstract boolean isHalfDayOfWeekPresent();

	// Called on a null reference to raise a NullPointerException deliberately
	private int superHashCode() {
		return super.hashCode();
	}

}
