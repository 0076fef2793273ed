/*
 * Turns millisecond timestamps and byte sizes into display labels, taking month names and format
 * patterns from the given Context's string resources. Each method builds its own Calendar in the
 * default time zone, so results follow the device's zone and locale. The year-aware labels compare
 * a timestamp's year with the current year to decide whether to show the year.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.mediabackup.vault.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateLabelFormatter {
    public Context mContext;

    public DateLabelFormatter(Context context) {
        this.mContext = context;
    }

    public String formatMonthYear(long dateInMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        return simpleDateFormat.format(calendar.getTime());
    }

    public String formatDayLabel(long dateInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        // A timestamp in the current year uses the current-year pattern resource and any other
        // year uses the other-year pattern; the chosen string is parsed as a SimpleDateFormat
        // pattern, so a malformed pattern resource throws here.
        return new SimpleDateFormat(this.mContext.getString(getYear(dateInMillis) == getCurrentYear() ? R.string.date_day_format_current_year : R.string.date_day_format_other_year), Locale.getDefault()).format(calendar.getTime());
    }

    public String formatSizeRange(long maxSize) {
        return this.mContext.getString(R.string.size_range_less_than_text_format, formatSizeValue(maxSize));
    }

    public String formatMonthAndYear(long dateInMillis) {
        return getMonthName(dateInMillis) + " " + formatYear(dateInMillis);
    }

    public String formatDate(long dateInMillis) {
        // In the current year only the month name is returned; for any other year it is the month
        // name, a space and the year number from formatYear.
        return getYear(dateInMillis) == getCurrentYear() ? getMonthName(dateInMillis) : formatMonthAndYear(dateInMillis);
    }

    public String formatYear(long dateInMillis) {
        return String.valueOf(getYear(dateInMillis));
    }

    public String formatSizeValue(long maxSize) {
        // Every ".0" substring is removed from the formatted size, so a value rendered as "3.0"
        // becomes "3".
        return FileSizeFormatter.format(maxSize, null, 10).replace(".0", "");
    }

    public int getMonthIndex(long dateInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        // Field 2 is Calendar.MONTH, which is zero-based: January gives 0 and December gives 11.
        return calendar.get(2);
    }

    public String getMonthName(long dateInMillis) {
        int monthIndex = getMonthIndex(dateInMillis);
        if (monthIndex == 0) {
            return this.mContext.getString(R.string.date_january);
        }
        if (monthIndex == 1) {
            return this.mContext.getString(R.string.date_february);
        }
        if (monthIndex == 2) {
            return this.mContext.getString(R.string.date_march);
        }
        if (monthIndex == 3) {
            return this.mContext.getString(R.string.date_april);
        }
        if (monthIndex == 4) {
            return this.mContext.getString(R.string.date_may);
        }
        if (monthIndex == 5) {
            return this.mContext.getString(R.string.date_june);
        }
        if (monthIndex == 6) {
            return this.mContext.getString(R.string.date_july);
        }
        if (monthIndex == 7) {
            return this.mContext.getString(R.string.date_august);
        }
        if (monthIndex == 8) {
            return this.mContext.getString(R.string.date_september);
        }
        if (monthIndex == 9) {
            return this.mContext.getString(R.string.date_october);
        }
        if (monthIndex == 10) {
            return this.mContext.getString(R.string.date_november);
        }
        if (monthIndex == 11) {
            return this.mContext.getString(R.string.date_december);
        }
        // Reached only when the month index falls outside 0 to 11.
        throw new IllegalArgumentException(dateInMillis + " is not a valid date in millis");
    }

    public int getYear(long dateInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        // Field 1 is Calendar.YEAR.
        return calendar.get(1);
    }

    public int getCurrentYear() {
        // Uses the default time zone, as getYear does, so both sides of the year comparisons are
        // computed the same way.
        return Calendar.getInstance().get(1);
    }
}
