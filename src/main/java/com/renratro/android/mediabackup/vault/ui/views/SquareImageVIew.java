/*
 * Measures like a plain ImageView; when square is set, it replaces the height with the measured
 * width.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, once made square, is as tall as it is wide.
 */
public class SquareImageVIew extends ImageView {
    /**
     * Writing the field directly skips the requestLayout in setSquare.
     */
    public boolean square;

    public SquareImageVIew(Context context) {
        super(context);
    }

    public SquareImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(boolean square) {
        this.square = square;
        // Needed so the flag takes effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            // This overrides even an EXACTLY height spec.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
