package com.renratro.android.obfuscated;

import java.util.Locale;

/**
 * Tidies a person's name for display: surrounding and repeated spaces go, and each word starts
 * with a capital letter ("  ann  lee" becomes "Ann Lee").
 */
public class NameFormatter {

    public static String format(String name) {
        StringBuilder formatted = new StringBuilder(name.length());
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (formatted.length() > 0) {
                formatted.append(' ');
            }
            formatted.append(word.substring(0, 1).toUpperCase(Locale.getDefault())).append(word.substring(1));
        }
        return formatted.toString();
    }
}
