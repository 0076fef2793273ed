package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.plurals under the same name.
 */
public final class PluralIds {
    public static final int has_have = R.plurals.has_have;
    public static final int photo_count = R.plurals.photo_count;
    public static final int video_count = R.plurals.video_count;
}
