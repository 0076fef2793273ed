/*
 * Resource-id holder of the photo editor's theme attributes (the holder is not in the project).
 */
package com.renratro.android.obfuscated;

public final class ThemeAttributes {
    public static final int imgly_background_color = R.attr.imgly_background_color;

    private ThemeAttributes() {
    }
}
