/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled float rectangle.
 */
package com.renratro.android.obfuscated;

import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.chunk.RectRecycler;

/**
 * A {@link RectF} taken from a pool with {@link #obtain} and given back with {@link #recycle}, so
 * that rectangles made for every frame create no garbage.
 */
public class MultiRect extends RectF {
    private static final ObjectPool<MultiRect> POOL = new ObjectPool<>(1000, MultiRect::new);

    private MultiRect() {
    }

    /** An empty rectangle. */
    public static MultiRect obtain() {
        return obtain(0f, 0f, 0f, 0f);
    }

    /**
     * A rectangle of {@code width} by {@code height} at the origin, shrunk by the larger of
     * {@code widthRatio} and {@code heightRatio} where that is above 1 (how many times it exceeds a
     * limit).
     */
    public static MultiRect a(float width, float height, float widthRatio, float heightRatio) {
        float shrink = Math.max(1f, Math.max(widthRatio, heightRatio));
        return obtain(0f, 0f, width / shrink, height / shrink);
    }

    /** The rectangle rounded to whole pixels, a Rect of RectRecycler's pool. */
    public Rect toRect() {
        return RectRecycler.obtain(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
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
