package com.renratro.android.obfuscated;

/**
 * What a {@link DialogHost} shows: an icon, a header, a message and either two buttons (left and
 * right texts both set) or a single OK button. Unset values are left out.
 */
public class DialogConfig {
    public int iconResId;
    /**
     * Keeps the icon's own colours instead of tinting it with the accent colour.
     */
    public boolean keepIconColor;
    public String headerText;
    public String messageText;
    public String leftButtonText;
    public String rightButtonText;
    public String okButtonText;
}
