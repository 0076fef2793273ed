/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled float rectangle.
 */
package com.renratro.android.obfuscated;

import android.graphics.RectF;

/**
 * A {@link RectF} taken from a pool with {@link #obtain} and given back with {@link #recycle}, so
 * that rectangles made for every frame create no garbage.
 */
public class MultiRect extends RectF {
    private static final ObjectPool<MultiRect> POOL = new ObjectPool<>(1000, MultiRect::new);

    private MultiRect() {
    }

    public static MultiRect obtain(float left, float top, float right, float bottom) {
        MultiRect rect = POOL.obtain();
        rect.set(left, top, right, bottom);
        return rect;
    }

    /** Gives this rectangle back; it must not be used afterwards. */
    public void recycle() {
        POOL.recycle(this);
    }
}
