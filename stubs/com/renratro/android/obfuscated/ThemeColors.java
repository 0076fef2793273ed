/*
 * Resource-id holder of the photo editor's theme colours (the holder is not in the project).
 */
package com.renratro.android.obfuscated;

public final class ThemeColors {
    public static final int imgly_background_color = R.color.imgly_background_color;

    private ThemeColors() {
    }
}
