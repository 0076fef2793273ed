/*
 * Stand-in for the editor engine's bitmap request (the engine is not rebuilt): a request for one
 * image at a quality level, answered on the caller's thread.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;

public abstract class BitmapRequest {
    /** Quality the request can deliver; 2 and above is a full image a layer may show. */
    public final int level;
    public Bitmap bitmap;

    public BitmapRequest(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** An already decoded image, handed out by load without decoding again. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Decodes the image; null when it cannot be read. */
    protected abstract Bitmap decode(int level);

    public void load(int level, Listener listener) {
        listener.onRequestStarted(this);
        Bitmap result = bitmap != null ? bitmap : decode(level);
        if (result == null) {
            listener.onLoadError(this, new LoadError("No image for " + this));
        } else {
            listener.onBitmapLoaded(this, result);
        }
    }

    public interface Listener {
        void onRequestStarted(BitmapRequest request);

        void onBitmapLoaded(BitmapRequest request, Bitmap bitmap);

        void onLoadError(BitmapRequest request, LoadError error);
    }
}
