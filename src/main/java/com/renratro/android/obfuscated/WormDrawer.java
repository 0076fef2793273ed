/*
 * Draws one worm-style indicator value: a stroke-colored circle at the given point, then a
 * fill-colored rounded bar from the value's start to its end along the configured orientation.
 * Values of any other type draw nothing.
 */
package com.renratro.android.obfuscated;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.rd.draw.data.Orientation;

public class WormDrawer extends BaseDrawer {

    public WormDrawer(@NonNull Paint paint, @NonNull IndicatorConfig config) {
        super(paint, config);
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull IndicatorValue indicator, int coordinateX, int coordinateY) {
        if (!(indicator instanceof WormValue)) {
            return;
        }
        WormValue wormIndicator = (WormValue) indicator;
        int from = wormIndicator.getRectStart();
        int to = wormIndicator.getRectEnd();
        int radius = wormIndicator.getHeight();
        // Half the height centers the bar on the cross axis; for example, height 20 at y 100 spans
        // 90 to 110 when horizontal.
        int rectStart = radius / 2;
        int radiusStroke = this.config.getRadius();
        int colorStroke = this.config.getStrokeColor();
        int colorFill = this.config.getFillColor();
        boolean horizontalOrientation = this.config.getOrientation() == Orientation.HORIZONTAL;
        if (horizontalOrientation) {
            // The shared rect field gets all four bounds on every call, so old bounds never carry
            // into the next draw.
            RectF rectF = this.rect;
            rectF.left = from;
            rectF.right = to;
            rectF.top = coordinateY - rectStart;
            rectF.bottom = coordinateY + rectStart;
        } else {
            RectF rectF2 = this.rect;
            rectF2.left = coordinateX - rectStart;
            rectF2.right = coordinateX + rectStart;
            rectF2.top = from;
            rectF2.bottom = to;
        }
        this.paint.setColor(colorStroke);
        // The circle goes first so the bar paints over it; both use the configured radius, which
        // also sets the bar's corner rounding.
        canvas.drawCircle(coordinateX, coordinateY, radiusStroke, this.paint);
        this.paint.setColor(colorFill);
        canvas.drawRoundRect(this.rect, radiusStroke, radiusStroke, this.paint);
    }
}
