/*
 * Stand-in for the editor engine's per-request load state (the engine is not rebuilt): the loaded
 * image, its own size (bounds) and where it goes in the layer (destination, fitted and centred).
 */
package com.renratro.android.obfuscated;

import android.graphics.RectF;

public class LoadState2 {
    public BitmapHolder bitmapHolder;
    public final RectF bounds = new RectF();
    public final RectF destination = new RectF();

    public boolean isReady() {
        return bitmapHolder != null;
    }

    public void setBounds(RectF layer) {
        if (bounds.isEmpty()) {
            return;
        }
        float scale = Math.min(layer.width() / bounds.width(), layer.height() / bounds.height());
        float w = bounds.width() * scale;
        float h = bounds.height() * scale;
        destination.set(layer.centerX() - w / 2, layer.centerY() - h / 2, layer.centerX() + w / 2, layer.centerY() + h / 2);
    }
}
