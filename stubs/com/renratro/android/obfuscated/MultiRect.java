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

    private final boolean pooled;

    /** The turn of a rendered region in degrees (none: regions are upright). */
    private double rotation;

    private MultiRect() {
        this(true);
    }

    private MultiRect(boolean pooled) {
        this.pooled = pooled;
    }

    /** A rectangle of its own, never given back to the pool. */
    public static MultiRect permanent() {
        return new MultiRect(false);
    }

    public static MultiRect permanent(float left, float top, float right, float bottom) {
        MultiRect rect = new MultiRect(false);
        rect.set(left, top, right, bottom);
        return rect;
    }

    public static MultiRect obtainEmpty() {
        return obtain();
    }

    public static MultiRect obtain(RectF rect) {
        return obtain(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static MultiRect obtain(Rect rect) {
        return obtain(rect.left, rect.top, rect.right, rect.bottom);
    }

    /** Width over height. */
    public float getAspect() {
        return width() / height();
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setFrom(RectF rect) {
        set(rect);
    }

    /** Scales the rectangle about the origin. */
    public void scale(float factor) {
        set(left * factor, top * factor, right * factor, bottom * factor);
    }

    public void setCenter(float x, float y) {
        offset(x - centerX(), y - centerY());
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /** The rectangle rounded outwards to whole pixels, a Rect of RectRecycler's pool. */
    public Rect obtainRoundOut() {
        Rect rect = RectRecycler.obtainEmpty();
        roundOut(rect);
        return rect;
    }

    /** An empty rectangle. */
    public static MultiRect obtain() {
        return obtain(0f, 0f, 0f, 0f);
    }

    /** An empty rectangle that is given back when {@code mark} is recycled. */
    public static MultiRect obtainIn(ly.img.android.pesdk.backend.model.chunk.RecyclerMark mark) {
        return mark.track(obtain());
    }

    /** Widens the rectangle by {@code margin} on every side. */
    public void addMargin(float margin) {
        inset(-margin, -margin);
    }

    /** The corners into {@code points} (x and y in turn): left bottom, left top, right bottom, right top. */
    public void fillPoints(float[] points) {
        points[0] = left;
        points[1] = bottom;
        points[2] = left;
        points[3] = top;
        points[4] = right;
        points[5] = bottom;
        points[6] = right;
        points[7] = top;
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

    /** The largest rectangle of {@code width}:{@code height}'s aspect that fits {@code fitWidth} by {@code fitHeight}, at the origin. */
    public static MultiRect obtainFit(double width, double height, double fitWidth, double fitHeight) {
        double scale = Math.min(fitWidth / width, fitHeight / height);
        return obtain(0f, 0f, (float) (width * scale), (float) (height * scale));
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
        if (pooled) POOL.recycle(this);
    }
}
