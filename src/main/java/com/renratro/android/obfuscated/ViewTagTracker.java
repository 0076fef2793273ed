package com.renratro.android.obfuscated;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Fades list item views in the first time their position is shown, and fades single views in and
 * out. A tracker remembers the positions it has already shown; positions shown again (a rebind
 * after a change) appear at once.
 */
public class ViewTagTracker {
    private static final int FIRST_SHOW_DURATION = 250;

    private final Set<Integer> shownPositions = new HashSet<>();

    /**
     * Fades the view in when position is shown for the first time. NO_POSITION (-1), which a
     * holder reports while the list is being updated, is not recorded.
     */
    public void track(View view, int position) {
        if (position < 0 || !shownPositions.add(position)) {
            return;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(FIRST_SHOW_DURATION);
    }

    /**
     * Makes the view visible with an alpha fade over duration ms. A view already shown fully is
     * left alone, so repeated binds don't restart the fade.
     */
    public static void fadeIn(View view, int duration) {
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration);
    }

    /**
     * Fades the view out over duration ms and then hides it (GONE). A view already hidden is left
     * alone.
     */
    public static void fadeOut(View view, int duration) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        });
    }
}
