package com.renratro.android.obfuscated;

import java.util.Locale;

/**
 * Suggests a correction for a mistyped email domain, such as "gmial.com" for "gmail.com". A domain
 * one or two letters away from a common one is replaced by it; anything else is returned as
 * typed.
 */
public final class EmailSuggester {
    private static final String[] DOMAINS = {
            "gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "aol.com", "icloud.com",
            "live.com", "msn.com", "comcast.net", "att.net", "verizon.net", "me.com"
    };
    private static final int MAX_DISTANCE = 2;

    private EmailSuggester() {
    }

    public static String suggest(String email) {
        int at = email.lastIndexOf('@');
        if (at < 0 || at == email.length() - 1) {
            return email;
        }
        String domain = email.substring(at + 1).toLowerCase(Locale.US);
        String best = null;
        int bestDistance = MAX_DISTANCE + 1;
        for (String known : DOMAINS) {
            if (known.equals(domain)) {
                return email;
            }
            int distance = distance(domain, known);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = known;
            }
        }
        return best == null ? email : email.substring(0, at + 1) + best;
    }

    /**
     * Levenshtein distance: the fewest single-letter insertions, deletions or substitutions that
     * turn a into b.
     */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
