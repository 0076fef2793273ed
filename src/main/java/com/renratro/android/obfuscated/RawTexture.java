/*
 * A GL_TEXTURE_2D texture whose size and opacity are fixed at construction. bind succeeds only
 * while the texture still has content. Otherwise it logs that the content was lost on a context
 * change and returns false.
 */
package com.renratro.android.obfuscated;

import android.opengl.GLES20;

public class RawTexture extends GlTexture2 {
    public final boolean opaque;
    public boolean loaded;

    public RawTexture(int width, int height, boolean flagOpaque) {
        this.opaque = flagOpaque;
        this.setSize(width, height);
    }

    @Override
    public boolean bind(ContentMarker marker) {
        // Nothing is uploaded here. Binding just reports whether the content is still present.
        if (this.hasContent()) {
            return true;
        } else {
            LogUtil.warn("RawTexture: lost the content due to context change");
            return false;
        }
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public boolean isOpaque() {
        return this.opaque;
    }
}
