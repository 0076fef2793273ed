/*
 * Stand-in for the editor engine's bitmap check (the engine is not rebuilt).
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;

public final class BitmapValidator {
    private BitmapValidator() {
    }

    /** A bitmap that can be drawn: present, not recycled and not empty. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
