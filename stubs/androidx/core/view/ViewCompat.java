/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

/**
 * View helpers that call the platform View methods directly. animate returns the platform
 * ViewPropertyAnimator (the library wraps it in a ViewPropertyAnimatorCompat).
 */
public class ViewCompat {

    public static void setAlpha(@NonNull View view, float value) {
        view.setAlpha(value);
    }

    public static void setScaleX(@NonNull View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(@NonNull View view, float value) {
        view.setScaleY(value);
    }

    public static void setTranslationX(@NonNull View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(@NonNull View view, float value) {
        view.setTranslationY(value);
    }

    public static void setRotation(@NonNull View view, float value) {
        view.setRotation(value);
    }

    public static void setRotationX(@NonNull View view, float value) {
        view.setRotationX(value);
    }

    public static void setRotationY(@NonNull View view, float value) {
        view.setRotationY(value);
    }

    public static void setPivotX(@NonNull View view, float value) {
        view.setPivotX(value);
    }

    public static void setPivotY(@NonNull View view, float value) {
        view.setPivotY(value);
    }

    @NonNull
    public static ViewPropertyAnimator animate(@NonNull View view) {
        return view.animate();
    }

    public static void setNestedScrollingEnabled(@NonNull View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
