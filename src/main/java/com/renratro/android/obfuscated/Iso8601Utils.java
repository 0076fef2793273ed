/*
 * Formats Date values as UTC ISO 8601 strings with either a millisecond or a nanosecond fraction.
 * Each field is written into a StringBuilder by hand through the zero-padding helpers.
 */
package com.renratro.android.obfuscated;

import com.segment.analytics.internal.NanoDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class Iso8601Utils {
    /** GMT timezone. */
    public static final TimeZone utcZone = TimeZone.getTimeZone("GMT");

    public static String formatIso8601Millis(Date date) {
        // A Gregorian calendar in GMT with the US locale fixes both the calendar system and the
        // zone, so the output does not depend on device settings.
        Calendar calendar = new GregorianCalendar(utcZone, Locale.US);
        calendar.setTime(date);

        // 24 char format: 2016-02-10T22:05:27.411Z
        StringBuilder result = new StringBuilder(24);
        appendPadded(result, calendar.get(Calendar.YEAR), 4);
        result.append('-');
        // Calendar months start at 0, so January is written as 01.
        appendPadded(result, calendar.get(Calendar.MONTH) + 1, 2);
        result.append('-');
        appendPadded(result, calendar.get(Calendar.DAY_OF_MONTH), 2);
        result.append('T');
        appendPadded(result, calendar.get(Calendar.HOUR_OF_DAY), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.MINUTE), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.SECOND), 2);
        result.append('.');
        appendPadded(result, calendar.get(Calendar.MILLISECOND), 3);
        result.append('Z');
        return result.toString();
    }

    /**
     * Format the given Date object into a string representation in the ISO8601 standard: 2016-02-10T23:42:54.339539151Z
     *
     * @param date
     *          the given date
     * @return a string representation of the date formatted using the ISO8601 standard.
     */
    public static String formatIso8601Nanos(Date date) {
        Calendar calendar = new GregorianCalendar(utcZone, Locale.US);
        calendar.setTime(date);

        // 30 char format: 2016-02-10T23:42:54.339539151Z
        StringBuilder result = new StringBuilder(30);
        appendPadded(result, calendar.get(Calendar.YEAR), 4);
        result.append('-');
        appendPadded(result, calendar.get(Calendar.MONTH) + 1, 2);
        result.append('-');
        appendPadded(result, calendar.get(Calendar.DAY_OF_MONTH), 2);
        result.append('T');
        appendPadded(result, calendar.get(Calendar.HOUR_OF_DAY), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.MINUTE), 2);
        result.append(':');
        appendPadded(result, calendar.get(Calendar.SECOND), 2);
        result.append('.');
        // A NanoDate carries nanosecond precision, while any other Date has only milliseconds: 411
        // ms becomes 411000000, and 7 ms becomes 7000000, padded to 007000000.
        if (date instanceof NanoDate) {
            // Taking nanos() modulo one billion keeps the last nine digits; for example,
            // 1455147774339539151 gives 339539151.
            appendPaddedLong(result, ( (NanoDate) date).nanos() % 1000000000L, 9);
        } else {
            // milliseconds scaled to nanoseconds, zero-padded on the left
            appendPadded(result, calendar.get(Calendar.MILLISECOND) * 1000000, 9);
        }
        result.append('Z');
        return result.toString();
    }

    /**
     * Left-pads with zeros up to pad characters and never truncates: appendPadded(sb, 7, 3)
     * appends "007", while a five-digit year with pad 4 is appended whole.
     */
    public static void appendPadded(StringBuilder result, int input, int pad) {
        String s = Integer.toString(input);
        int padding = pad - s.length();
        while (padding-- > 0) result.append('0');
        result.append(s);
    }

    /**
     * Long counterpart of appendPadded, needed because the NanoDate fraction is computed as a
     * long.
     */
    public static void appendPaddedLong(StringBuilder result, long input, int pad) {
        String s = Long.toString(input);
        int padding = pad - s.length();
        while (padding-- > 0) result.append('0');
        result.append(s);
    }

}
