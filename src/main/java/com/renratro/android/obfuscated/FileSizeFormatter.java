package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.mediabackup.vault.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats byte counts in units of 1024: B, KB, MB, GB and TB.
 */
public final class FileSizeFormatter {
    private static final String[] UNIT_SYMBOLS = {"B", "KB", "MB", "GB", "TB"};
    private static final int[] UNIT_NAMES = {R.string.b, R.string.kb, R.string.mb, R.string.gb, R.string.tb};
    private static final int KB = 1;
    private static final int MB = 2;
    private static final int GB = 3;

    private FileSizeFormatter() {
    }

    /**
     * In the largest unit the size reaches, rounded to 1/scale of it (10 gives tenths), with a
     * point as decimal mark: 2621440 bytes with scale 10 give "2.5 MB". The separator goes
     * between number and unit; null means a space.
     */
    public static String format(long bytes, String separator, int scale) {
        int unit = unitOf(bytes);
        double value = Math.round(bytes / Math.pow(1024, unit) * scale) / (double) scale;
        return value + (separator == null ? " " : separator) + UNIT_SYMBOLS[unit];
    }

    /**
     * In the largest unit the size reaches, with the DecimalFormat pattern and rounding in the
     * app's locale; withUnit adds a space and the unit's name.
     */
    public static String format(Context context, long bytes, String pattern, RoundingMode roundingMode, boolean withUnit) {
        return formatIn(context, unitOf(bytes), bytes, pattern, roundingMode, withUnit);
    }

    public static String formatKilobytes(Context context, long bytes, String pattern, RoundingMode roundingMode, boolean withUnit) {
        return formatIn(context, KB, bytes, pattern, roundingMode, withUnit);
    }

    public static String formatMegabytes(Context context, long bytes, String pattern, RoundingMode roundingMode, boolean withUnit) {
        return formatIn(context, MB, bytes, pattern, roundingMode, withUnit);
    }

    public static String formatGigabytes(Context context, long bytes, String pattern, RoundingMode roundingMode, boolean withUnit) {
        return formatIn(context, GB, bytes, pattern, roundingMode, withUnit);
    }

    private static String formatIn(Context context, int unit, long bytes, String pattern, RoundingMode roundingMode, boolean withUnit) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern,
                DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().getLocales().get(0)));
        decimalFormat.setRoundingMode(roundingMode);
        String number = decimalFormat.format(bytes / Math.pow(1024, unit));
        return withUnit ? number + " " + context.getString(UNIT_NAMES[unit]) : number;
    }

    /**
     * The index of the largest unit the size reaches; B for sizes below 1 KB.
     */
    private static int unitOf(long bytes) {
        int unit = 0;
        while (unit < UNIT_SYMBOLS.length - 1 && bytes >= Math.pow(1024, unit + 1)) {
            unit++;
        }
        return unit;
    }
}
