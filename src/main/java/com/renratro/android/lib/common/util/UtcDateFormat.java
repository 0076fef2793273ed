package com.renratro.android.lib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the X.509 UTCTime form, "yyMMddHHmmss" followed by "Z", always read and written in UTC.
 * For example "250131235959Z" is 31 January 2025, 23:59:59 UTC. Text that is not such a date
 * throws IllegalArgumentException.
 */
public class UtcDateFormat extends SimpleDateFormat {

    public UtcDateFormat() {
        super("yyMMddHHmmss'Z'", Locale.US);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date parse(String source) {
        try {
            return super.parse(source);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a UTC date: " + source, e);
        }
    }
}
