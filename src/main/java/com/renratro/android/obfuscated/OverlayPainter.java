/*
 * Draws page indicator animations onto a Canvas. One anti-aliased fill Paint and the given
 * IndicatorOptions are shared by the ten drawers, one per animation style, and the caller picks
 * the draw method that matches the current style. setSizes stores the two sizes and the alpha that
 * every draw call forwards, so it must run before drawing or zeros are passed.
 */
package com.renratro.android.obfuscated;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class OverlayPainter {

    /**
     * Stored by setSizes and passed unchanged to the drawers on each draw call.
     */
    public int sizeX;
    public int sizeY;
    public int alphaValue;

    /**
     * Public and not final, so callers may swap a drawer or set it to null, which turns its draw
     * method into a no-op.
     */
    public SlideDrawer slideDrawer;
    public FillDrawer fillDrawer;
    public ScaleDrawer scaleDrawer;
    public ColorDrawer colorDrawer;
    public BasicDrawer basicDrawer;
    public ThinWormDrawer wormDrawer;
    public WormDrawer regularWormDrawer;
    public DropDrawer dropDrawer;
    public ScaleDownDrawer scaleDownDrawer;
    public SwapDrawer swapDrawer;


    public OverlayPainter(@NonNull IndicatorOptions indicatorOptions) {
        // All drawers get this same Paint instance, so any change one drawer makes to it is seen
        // by the others.
        Paint indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);

        basicDrawer = new BasicDrawer(indicatorPaint, indicatorOptions);
        colorDrawer = new ColorDrawer(indicatorPaint, indicatorOptions);
        scaleDrawer = new ScaleDrawer(indicatorPaint, indicatorOptions);
        regularWormDrawer = new WormDrawer(indicatorPaint, indicatorOptions);
        slideDrawer = new SlideDrawer(indicatorPaint, indicatorOptions);
        fillDrawer = new FillDrawer(indicatorPaint, indicatorOptions);
        wormDrawer = new ThinWormDrawer(indicatorPaint, indicatorOptions);
        dropDrawer = new DropDrawer(indicatorPaint, indicatorOptions);
        swapDrawer = new SwapDrawer(indicatorPaint, indicatorOptions);
        scaleDownDrawer = new ScaleDownDrawer(indicatorPaint, indicatorOptions);

    }

    public void setSizes(int sizeX, int sizeY, int alphaValue) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.alphaValue = alphaValue;
    }

    /**
     * Drop, slide and both worm styles receive only sizeY and alpha, not sizeX.
     */
    public void drawDrop(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (dropDrawer != null) {
            dropDrawer.draw(canvas, value, sizeY, alphaValue);
        }
    }

    public void drawFill(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (fillDrawer != null) {
            fillDrawer.draw(canvas, value, sizeX, sizeY, alphaValue);
        }
    }

    public void drawScale(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (scaleDrawer != null) {
            scaleDrawer.draw(canvas, value, sizeX, sizeY, alphaValue);
        }
    }

    public void drawScaleDown(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (scaleDownDrawer != null) {
            scaleDownDrawer.draw(canvas, value, sizeX, sizeY, alphaValue);
        }
    }

    public void drawSlide(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (slideDrawer != null) {
            slideDrawer.draw(canvas, value, sizeY, alphaValue);
        }
    }

    public void drawSwap(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (swapDrawer != null) {
            swapDrawer.draw(canvas, value, sizeX, sizeY, alphaValue);
        }
    }

    public void drawThinWorm(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (wormDrawer != null) {
            wormDrawer.draw(canvas, value, sizeY, alphaValue);
        }
    }

    public void drawWorm(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (regularWormDrawer != null) {
            regularWormDrawer.draw(canvas, value, sizeY, alphaValue);
        }
    }

    /**
     * Takes a fade-out flag instead of an AnimationValue, because the basic style has no animation
     * progress to draw.
     */
    public void drawBasic(@NonNull Canvas canvas, boolean fadeOut) {
        if (colorDrawer != null) {
            basicDrawer.draw(canvas, sizeX, fadeOut, sizeY, alphaValue);
        }
    }

    public void drawColor(@NonNull Canvas canvas, @NonNull AnimationValue value) {
        if (colorDrawer != null) {
            colorDrawer.draw(canvas, value, sizeX, sizeY, alphaValue);
        }
    }
}
