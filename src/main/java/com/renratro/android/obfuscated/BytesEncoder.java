package com.renratro.android.obfuscated;

import android.util.Base64;

/**
 * Encodes bytes as text usable in a file name (URL-safe Base64 without padding or line breaks).
 */
public final class BytesEncoder {
    private BytesEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
