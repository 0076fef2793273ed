package com.renratro.android.obfuscated;

import android.app.Activity;
import android.view.View;

import com.renratro.android.mediabackup.vault.tooltip.Tooltip;

/**
 * Makes the hint bubbles the screens show next to a button (see {@link Tooltip}).
 */
public final class ToolTipBuilder {

    private ToolTipBuilder() {
    }

    /**
     * A tooltip with the text, pointing at the anchor; id identifies the hint, so the same hint is
     * never on screen twice. Nothing is shown until show() is called.
     */
    public static Tooltip.Handle build(View anchor, CharSequence text, int id, Activity activity) {
        return Tooltip.make(activity, anchor, text, id);
    }
}
