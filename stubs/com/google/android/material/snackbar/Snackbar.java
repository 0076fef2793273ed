/*
 * Stand-in for com.google.android.material:material (not served by any reachable registry): a
 * small working replacement with only the members this project calls.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A one-line message bar at the bottom of the screen: a TextView added to the activity's content
 * frame (the nearest FrameLayout above the given view if there is no content frame) on show and
 * removed on dismiss.
 */
public class Snackbar {
    /** Shown until dismiss() is called; the only duration this project uses. */
    public static final int LENGTH_INDEFINITE = -2;

    private final FrameLayout parent;
    private final TextView view;

    private Snackbar(FrameLayout parent, CharSequence text) {
        this.parent = parent;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF323232);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    /** A bar with the text of resId; duration must be LENGTH_INDEFINITE. */
    @NonNull
    public static Snackbar make(@NonNull View view, int resId, int duration) {
        return new Snackbar(findParent(view), view.getResources().getText(resId));
    }

    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        parent.removeView(view);
    }

    private static FrameLayout findParent(View view) {
        FrameLayout fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (FrameLayout) view;
                }
                fallback = (FrameLayout) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return fallback;
    }
}
