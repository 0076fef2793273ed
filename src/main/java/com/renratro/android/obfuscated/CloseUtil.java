package com.renratro.android.obfuscated;

import java.net.HttpURLConnection;

/**
 * Closes things in finally blocks without letting a failure to close escape. Null arguments are
 * skipped.
 */
public final class CloseUtil {

    private CloseUtil() {
    }

    /**
     * Closes each argument in order; one that fails to close does not stop the rest.
     */
    public static void closeQuietly(AutoCloseable... closeables) {
        for (AutoCloseable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Nothing useful can be done about a failed close.
            }
        }
    }

    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
