/*
 * Holds one immutable payment amount record. It keeps a payment method decoded from a byte into a
 * PaymentMeansCode, a sales tax, a currency code and the amount. The constructor fixes all four
 * fields and each getter hands one back, while also advancing two static counters shared by every
 * instance. toString joins the four fields into one line.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public class Amount implements Serializable {
	// counters advanced by every accessor; their parity selects the branch taken
	private static int toggleState = 1;
	/**
	 * Both counters are only ever written as a value modulo 128, so from their start values of 1
	 * and 0 they stay within 0 to 127.
	 */
	private static int flipCounter = 0;
	
	private static final long serialVersionUID = 1L;

	private final int amount;
	private final short salesTax;
	private final byte currencyCode;
	/**
	 * Stored as the enum constant rather than the raw byte, so the byte is checked once, when the
	 * object is built.
	 */
	private final ITSOCodeResolver.PaymentMeansCode methodOfPayment;
	
	
	public Amount(byte methodOfPayment, short salesTax, byte currencyCode, int amount) {
		// The byte is used as an ordinal into values(), so 0 picks the first constant. A negative
		// byte, such as 0x80 read as -128, throws ArrayIndexOutOfBoundsException, as does any
		// value not below the number of constants.
		this.methodOfPayment = ITSOCodeResolver.PaymentMeansCode.values()[methodOfPayment];
		this.salesTax = salesTax;
		this.currencyCode = currencyCode;
		this.amount = amount;
	}
	
	public int getAmount() {
		int step = toggleState + 125;
		// With toggleState at 1, step is 126, so flipCounter becomes 126.
		flipCounter = step % 128;
		int parity = step % 2;
		int result = amount;
		int nextStep = toggleState + 21;
		flipCounter = nextStep % 128;
		if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
			return result;
		}
		try {
			((Amount) null).superHashCode();
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}


	public byte getCurrencyCode() {
		int step = flipCounter + 119;
		toggleState = step % 128;
		byte result;
		if ((step % 2 == 0 ? 0 : 1) != 0) {
			result = currencyCode;
		} else {
			result = currencyCode;
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
		return result;
	}

	public ITSOCodeResolver.PaymentMeansCode getMethodOfPayment() {
		int step = flipCounter + 19;
		toggleState = step % 128;
		ITSOCodeResolver.PaymentMeansCode result;
		if ((step % 2 == 0 ? 0 : 1) != 1) {
			result = methodOfPayment;
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		} else {
			result = methodOfPayment;
		}
		int nextStep = flipCounter + 101;
		toggleState = nextStep % 128;
		if ((nextStep % 2 == 0 ? 20 : 11) != 11) {
			try {
				((Amount) null).superHashCode();
				return result;
			} catch (Throwable e) {
				throw e;
			}
		}
		return result;
	}

	public short getSalesTax() {
		int step = flipCounter + 83;
		toggleState = step % 128;
		int evenMarker = 2;
		short result;
		if ((step % 2 == 0 ? 1 : 0) != 1) {
			result = salesTax;
		} else {
			result = salesTax;
			try {
				((Amount) null).superHashCode();
			} catch (Throwable e) {
				throw e;
			}
		}
		int nextStep = toggleState + 1;
		flipCounter = nextStep % 128;
		if ((nextStep % 2 != 0 ? 97 : evenMarker) != 97) {
			return result;
		}
		try {
			int length = ((Object[]) null).length;
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public String toString() {
		// The byte and short fields print as signed decimals, so a currency code byte of 0xFF
		// shows as -1.
		String amountStr = "Amount [MethodOfPayment=" 
				+ methodOfPayment + ", SalesTax=" 
				+ salesTax + ", CurrencyCode=" 
				+ currencyCode + ", Amount=" 
				+ amount + "]";

		int step = flipCounter + 5;
		toggleState = step % 128;
		if ((step % 2 == 0 ? 0 : 1) != 1) {
			try {
				((Amount) null).superHashCode();
				return amountStr;
			} catch (Throwable e) {
				throw e;
			}
		}
		return amountStr;
	}

	private int superHashCode() {
		// Returns the identity hash from Object, which does not depend on the field values.
		return super.hashCode();
	}

}
