package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.string under the same name.
 */
public final class StringResources {
    public static final int pesdk_brush_text_bufferOverflowWarning = R.string.pesdk_brush_text_bufferOverflowWarning;
}
