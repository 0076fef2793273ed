/*
 * Stand-in for AndroidX vectordrawable (not served by any reachable registry): a small working
 * replacement with only the members Glide's GifDrawable implements and calls.
 */
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * An animatable drawable that tells registered callbacks when its animation starts and ends.
 */
public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(@NonNull AnimationCallback callback);

    /** Removes the callback; false when it was not registered. */
    boolean unregisterAnimationCallback(@NonNull AnimationCallback callback);

    void clearAnimationCallbacks();

    /** Told when the drawable's animation ends; does nothing unless overridden. */
    abstract class AnimationCallback {

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
