package com.renratro.android.obfuscated;

import android.util.Patterns;

/**
 * Checks that text is an email address: a local part, "@" and a domain with a dot.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
