package com.renratro.android.obfuscated;

import android.view.MotionEvent;

/**
 * Told about a single tap on a view (one that was not the first half of a double tap).
 */
public interface OnViewTapListener {
    /**
     * @return true when the tap was used.
     */
    boolean onSingleTap(MotionEvent e);
}
