package com.renratro.android.obfuscated;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a throwable's stack trace, with its causes.
 */
public final class ThrowableUtil {
    private ThrowableUtil() {
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
