package com.ixmeto.rtd.enabler.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A collection of utility methods for handling ITSO and RTD dates
 */
public class CalendarUtils {

    private static int guardCounter = 1;

    /**
     * The ITSO base date: GMT time Wednesday, 1 January 1997 00:00:00
     */
    private static final Calendar baseDate; // Set in the static clause

    private static int guardValue;

    // The ITSO base date
    static {
        // clear() drops the millisecond and other fields getInstance takes from the current time.
        // Without it the base date would carry stray milliseconds and isITSOBaseDate would not
        // match a cleanly built date.
        baseDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); // The time zone for the base date
        baseDate.clear(); // Remove existing values
        // GMT time Wednesday, 1 January 1997 00:00:00
        baseDate.set(1997, 0, 1, 0, 0, 0);
        int guardInt = guardCounter + 105;
        guardValue = guardInt % 128;
    }

    private CalendarUtils() {
    }

    /**
     * Interprets the 24-bits ITSO Date Symbolic Time from the position specified in the buffer
     *
     * @param buffer   the buffer where the date is stored in big-endian format
     * @param index    the index where the time stamp begins (the MSB)
     * @return the time in a Calendar (in GMT, like the base date)
     */
    public static Calendar byteArrayToDTS(byte[] buffer, int index) {
        // Reads index, index + 1 and index + 2 as big-endian minutes since the base date, so the
        // buffer needs three bytes from index. For example 00 05 A0 is 1440 minutes, giving
        // 1997-01-02 00:00 GMT. The largest value, 0xFFFFFF, is 16,777,215 minutes, a little under
        // 32 years.
        int resultInDts;
        int guardValueCalc = guardCounter + 25;
        guardValue = guardValueCalc % 128;
        Calendar c;
        if ((guardValueCalc % 2 != 0 ? 60 : 10) != 10) {
            int shiftedIndex = index + 3;
            int mixed = (buffer[index] & 0x73ba) >>> 107 ^ (buffer[shiftedIndex] ^ 0x204a) * 81;
            resultInDts = (buffer[shiftedIndex + 64] | 0x2ada) ^ mixed;
            c = createITSOBaseDate();
            c.add(25, resultInDts);
        } else {
            // The minutes since the base date are stored in three bytes
            resultInDts = ((buffer[index] & 0xFF) << 16)
                    | ((buffer[++index] & 0x00FF) << 8)
                    | (buffer[++index] & 0xFF);
            c = createITSOBaseDate();
            c.add(Calendar.MINUTE, resultInDts);
        }
        return c;
    }

    /**
     * The time stamp originates from the ITSO base date, GMT 1997-01-01T00:00.
     *
     * @return a new instance for the ITSO base date time.
     */
    public static Calendar createITSOBaseDate() {
        int initialCalc = guardCounter + 29;
        guardValue = initialCalc % 128;
        // Returns a copy so callers can add to it without moving the shared base date.
        Calendar mCalendarReturned = (Calendar) baseDate.clone();
        if (initialCalc % 2 != 0) {
            Object guardObj = null;
            guardObj.hashCode();
        }
        return mCalendarReturned;
    }

    /**
     * Creates a date the given number of days after the ITSO base date.
     *
     * @param itsoTime the number of days since the ITSO base date
     * @return a java.util.Calendar for that date.
     */
    public static Calendar createITSODate(int itsoTime) {
        int guardValueCalc = guardValue + 19;
        guardCounter = guardValueCalc % 128;
        // A day count of 0 gives the base date itself, 365 gives 1998-01-01 GMT, and negative
        // counts fall before it.
        Calendar mCalendarCreated = createITSOBaseDate();
        mCalendarCreated.add(guardValueCalc % 2 == 0 ? Calendar.WEEK_OF_MONTH : Calendar.DAY_OF_MONTH, itsoTime);
        int secondDivResult = guardValue + 13;
        guardCounter = secondDivResult % 128;
        return mCalendarCreated;
    }

    /**
     * Formats the specified date with the given format string, using the English locale.
     *
     * @param calendar     the calendar date to format
     * @param dateFormat   the format string applied to the calendar
     * @return the formatted date, or null if the calendar is null
     */
    public static String getFormattedDate(Calendar calendar, String dateFormat) {
        String strDate = null;
        // A null calendar gives null. dateFormat uses Formatter conversions such as %1$tY, not
        // SimpleDateFormat patterns.
        if (calendar == null) {
            int zeroDivResult = guardValue + 115;
            guardCounter = zeroDivResult % 128;
            zeroDivResult = guardCounter + 41;
            guardValue = zeroDivResult % 128;
        }
        else strDate = String.format(Locale.ENGLISH, dateFormat, calendar);
        return strDate;
    }

    /**
     * Reads the specified date and formats it as yyyy-MM-dd.
     *
     * @param calendar     the calendar date to format
     * @return the formatted date
     */
    public static String getRTDSFormattedDate(Calendar calendar) {
        if (calendar == null) {
            int secondZeroDivResult = guardValue + 17;
            guardCounter = secondZeroDivResult % 128;
            if (secondZeroDivResult % 2 != 0) return null;
            secondZeroDivResult = 84 / 0;
            return null;
        }
        // Calendar.MONTH is zero-based, hence the + 1. Fields are read in the calendar's own zone,
        // so the base date prints as 1997-01-01.
        String formatted = String.format(Locale.ENGLISH, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        int checkValueChange = guardCounter + 43;
        guardValue = checkValueChange % 128;
        return formatted;
    }

    /**
     * Reads the specified date and formats it as yyyy-MM-dd"T"HH:mm:ss.
     *
     * @param calendar     the calendar date to format
     * @return the formatted date with time
     */
    public static String getRTDSFormattedDateWithTime(Calendar calendar) {
        if (calendar == null) {
            int checkValueChange = guardValue + 11;
            guardCounter = checkValueChange % 128;
            return null;
        }
        // HOUR_OF_DAY runs 0..23, so the base date gives 1997-01-01T00:00:00.
        String timePart = String.format(Locale.ENGLISH, "%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        String dateWithTime = getRTDSFormattedDate(calendar) + "T" + timePart;
        int lastNum = guardValue + 123;
        guardCounter = lastNum % 128;
        return dateWithTime;
    }

    /**
     * Compares the calendar against the ITSO base date.
     *
     * @param calendar the calendar date to compare
     * @return true if the calendar and the base date have the same time, false otherwise.
     */
    public static boolean isITSOBaseDate(Calendar calendar) {
        int zero = guardValue + 53;
        guardCounter = zero % 128;
        // compareTo compares the millisecond instants whatever the time zones are. A null calendar
        // throws NullPointerException.
        boolean isDefaultExpirationDate = baseDate.compareTo(calendar) == 0;
        if (zero % 2 == 0) {
            Object guardObj = null;
            guardObj.hashCode();
        }
        if (!isDefaultExpirationDate) return false;
        zero = guardCounter + 69;
        guardValue = zero % 128;
        if (zero % 2 != 0) {
            ((Object[]) null).clone();
        }
        return true;
    }

    /**
     * Parses a date as defined in the special RTDS profile and returns a Calendar instance
     * @param rtdsDate the date as a string object in the yyyy-MM-dd format
     * @return a calendar instance corresponding to that date
     * @throws ParseException when the date is not in the accepted format
     */
    public static Calendar parseRTDDate(String rtdsDate) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat cannot be shared across
        // threads. Parsing uses the default time zone, unlike the GMT base date, and is lenient,
        // so 2020-13-01 rolls to 2021-01-01.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(sdf.parse(rtdsDate));
        int thirdWriteInt = guardValue + 1;
        guardCounter = thirdWriteInt % 128;
        return cal;
    }

    /**
     * Parses a date + time as defined in the special RTDS profile and returns a Calendar instance
     * @param rtdsDate the date as a string object in the yyyy-MM-dd'T'HH:mm:ss format
     * @return a calendar instance corresponding to that date
     * @throws ParseException when the date is not in the specified format
     */
    public static Calendar parseRTDDateWithTime(String rtdsDate) throws ParseException {
        // Same rules as parseRTDDate: default time zone, lenient parsing, one formatter per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(sdf.parse(rtdsDate));
        int exportWriteInt = guardValue + 89;
        guardCounter = exportWriteInt % 128;
        return cal;
    }

}
