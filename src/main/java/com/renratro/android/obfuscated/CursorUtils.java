/*
 * Each reader looks the column up by name, throwing IllegalArgumentException when the cursor has
 * no such column, and reads that column from the row the cursor currently stands on; getBoolean
 * builds on getInt.
 */
package com.renratro.android.obfuscated;

import android.database.Cursor;

/**
 * Reads the current cursor row by column name. A column that holds NULL reads as null, 0 or false.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    public static boolean isNull(Cursor cursor, String column) {
        // Tells a stored NULL apart from a real 0 or false, which the getters return alike.
        return cursor.isNull(cursor.getColumnIndexOrThrow(column));
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        // Any nonzero int, such as 2 or -1, counts as true.
        return getInt(cursor, column) != 0;
    }
}
