/*
 * Carries the result of validating a product: the outcome, any download failure reason, request
 * details, party sizes, the remaining journeys and the product's expiry. The date strings stay raw
 * until a getter parses them through CalendarUtils. The numeric fields are kept as Integer and
 * returned as int.
 */
package com.ixmeto.rtd.enabler.types.response;

import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

class ValidateProductResponse implements Serializable {

	private String dts;
	private ResponseMessage.RequestOutcome outcome;
	private ResponseMessage.DownloadFailureReason reason;
	private String requestId;
	private String requestOriginator;
	private ResponseMessage.LastDownloadOutcome downloadOutcome;
	private String productId;
	private Integer remainingJourneys;
	private Integer ptyp;
	private Integer adults;
	private Integer children;
	private Integer concessions;
	private String productExpiry;

	/**
	 * Parses dts again on each call. If parsing fails, it prints the stack trace and returns null,
	 * so callers must check for null.
	 */
	public Calendar getDateTime() {
		try {
			return CalendarUtils.parseRTDDateWithTime(dts);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public ResponseMessage.DownloadFailureReason getDownloadFailureReason() {
		return reason;
	}

	public ResponseMessage.RequestOutcome getOutcome() {
		return outcome;
	}

	/**
	 * Unboxing requires adults to have been set; the same holds for the other int getters below.
	 */
	public int getPartySizeAdult() {
		return adults;
	}

	public int getPartySizeChild() {
		return children;
	}

	public int getPartySizeConcession() {
		return concessions;
	}

	/**
	 * Uses the same date-and-time format as getDateTime; text that cannot be parsed yields null.
	 */
	public Calendar getProductExpiryDate() {
		try {
			return CalendarUtils.parseRTDDateWithTime(productExpiry);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getProductId() {
		return productId;
	}

	public int getProductTyp() {
		return ptyp;
	}

	public int getRemainingJourneys() {
		return remainingJourneys;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestOriginator() {
		return requestOriginator;
	}

	private static final long serialVersionUID = 1L;

}
