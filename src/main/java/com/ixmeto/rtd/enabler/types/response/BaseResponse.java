/*
 * Holds the fields shared by several response types as strings and converts three of them on read:
 * dts into a Calendar, and reason and downloadOutcome into enum constants. The class declares no
 * setters or constructors, so its fields are only read here.
 */
package com.ixmeto.rtd.enabler.types.response;

import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

public abstract class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String creatingIsamId;
	private String creatingIsamSeqNum;
	private String dts;
	private String downloadOutcome;
	private String requestId;
	private String requestOriginator;
	private String productId;
	private String reason;
	private ResponseMessage.RequestOutcome outcome;

	public String getCreatingIsamId() {
		return creatingIsamId;
	}

	public String getCreatingIsamSeqNum() {
		return creatingIsamSeqNum;
	}

	/**
	 * Parses dts again on every call. A ParseException is printed and turned into null, so callers
	 * must expect null rather than an exception.
	 */
	public Calendar getDateTime() {
		try {
			return CalendarUtils.parseRTDDateWithTime(dts);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any failure from valueOf, such as a null or unmatched reason string, yields UNKNOWN instead
	 * of an exception.
	 */
	public ResponseMessage.DownloadFailureReason getLastDownloadFailureReason() {
		try {
			return ResponseMessage.DownloadFailureReason.valueOf(reason);
		} catch (Exception e) {
			return ResponseMessage.DownloadFailureReason.UNKNOWN;
		}
	}

	/**
	 * Uses the same UNKNOWN fallback as the failure-reason getter, applied to downloadOutcome.
	 */
	public ResponseMessage.LastDownloadOutcome getLastDownloadOutcome() {
		try {
			return ResponseMessage.LastDownloadOutcome.valueOf(downloadOutcome);
		} catch (Exception e) {
			return ResponseMessage.LastDownloadOutcome.UNKNOWN;
		}
	}

	public ResponseMessage.RequestOutcome getOutcome() {
		return outcome;
	}

	public String getProductId() {
		return productId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestOriginator() {
		return requestOriginator;
	}

}
