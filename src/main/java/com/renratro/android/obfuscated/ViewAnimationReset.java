/*
 * Puts a view back to its untransformed state: full opacity, unit scale, no translation or
 * rotation, and the pivot at its centre.
 */
package com.renratro.android.obfuscated;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAnimationReset {

    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division: a measured height of 101 puts the pivot at 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clears the animator's interpolator and start delay so later animations on this view
        // start from these defaults.
        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }
}
