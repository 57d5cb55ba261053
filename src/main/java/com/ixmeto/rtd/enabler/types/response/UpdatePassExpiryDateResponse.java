/*
 * Extends the common response with an identifier and a current expiry date. The date is stored as
 * a yyyy-MM-dd string and parsed only when it is read.
 */
package com.ixmeto.rtd.enabler.types.response;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdatePassExpiryDateResponse extends BaseResponse implements
		Serializable {
	private static final long serialVersionUID = 1L;

	private String identifier;
	private String expiryDateCurrent;

	public Calendar getExpiryDateCurrent() throws ParseException {
		// Parses with the default time zone, so the result is local midnight of the given day.
		// Text that does not match the pattern throws ParseException to the caller.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calCurrent = Calendar.getInstance();
		calCurrent.clear();
		calCurrent.setTime(sdf.parse(expiryDateCurrent));
		return calCurrent;
	}

	public String getIdentifier() {
		return identifier;
	}
}
