package com.renratro.android.mediabackup.vault.customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. Its font is the one its layout or text appearance gives it.
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
