package com.renratro.android.obfuscated;

/**
 * Texture of a fixed size whose opacity is decided at construction.
 */
public class RawTexture extends GlTexture2 {
    public final boolean opaque;
    public boolean loaded;

    public RawTexture(int width, int height, boolean flagOpaque) {
        this.opaque = flagOpaque;
        this.setSize(width, height);
    }

    /**
     * Succeeds only while the texture still has content; otherwise it logs a warning and returns
     * false. The marker is not used.
     */
    @Override
    public boolean bind(ContentMarker marker) {
        if (this.hasContent()) {
            return true;
        } else {
            LogUtil.warn("RawTexture: lost the content due to context change");
            return false;
        }
    }

    // 3553 is GL_TEXTURE_2D
    @Override
    public int getTarget() {
        return 3553;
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
