/*
 * Holds one int resource id constant, assigned in a static initializer.
 */
package com.renratro.android.obfuscated;

public final class SlideDownIds {
    public static final int com_mixpanel_android_slide_down;

    static {
        com_mixpanel_android_slide_down = 2130837504;
    }
}
