/*
 * Stand-in for the editor engine's bitmap holder (the engine is not rebuilt): keeps a loaded image
 * until recycled. The image may be shared with other holders, so recycle drops it, it does not
 * free it.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
