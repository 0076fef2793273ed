/*
 * Stand-in for the photo editor engine's GL texture (no registry serves it; the GL renderer is not
 * rebuilt). Its GL calls go to android.opengl, which does nothing under Robolectric; the texture
 * keeps its own handle, size, content and change time, so the code around it runs. The editor's
 * files name it GlTexture and GlTexture2; it is one type, under this name.
 */
package com.renratro.android.obfuscated;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * A GL texture of a given size. A GL texture name is attached with {@link #attachTexture}, which
 * also opens a {@link SurfaceTexture} over it that producers (a video decoder) draw frames into;
 * the texture has content once a frame came in, and loses it with the GL context
 * ({@link #onRelease}).
 */
public class GlTexture2 {
    private int textureId;
    private int width;
    private int height;
    private boolean content;
    private long lastChangeTime;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * The largest texture side GL takes. The stand-in has no GL context to ask, so it answers 4096,
     * a size every device the app supports takes.
     */
    public static int maxTextureSize() {
        return 4096;
    }

    /** Sets the min and mag [filter] of [texture]. */
    public static void setTextureParameters(GlTexture2 texture, int filter) {
        GLES20.glBindTexture(texture.getTarget(), texture.textureId);
        GLES20.glTexParameteri(texture.getTarget(), GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(texture.getTarget(), GLES20.GL_TEXTURE_MAG_FILTER, filter);
    }

    public GlTexture2() {
    }

    public GlTexture2(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        lastChangeTime = System.nanoTime();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The GL texture name, 0 while none is attached. */
    public int getTextureId() {
        return textureId;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /** Whether the texture is an external (camera or video) one rather than a plain 2D texture. */
    public boolean isExternalTexture() {
        return getTarget() != GLES20.GL_TEXTURE_2D;
    }

    public boolean isTextureAttached() {
        return textureId != 0;
    }

    public boolean hasContent() {
        return content;
    }

    public boolean isLoaded() {
        return hasContent();
    }

    public boolean isOpaque() {
        return false;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }

    public void attachTexture(int id) {
        textureId = id;
        surfaceTexture = new SurfaceTexture(id);
        surface = new Surface(surfaceTexture);
    }

    /** Takes the newest frame drawn into the surface as the texture's content. */
    public void updateTexImage() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            markContentChanged();
        }
    }

    /** What was drawn into the texture is its content from now on. */
    protected void markContentChanged() {
        content = true;
        lastChangeTime = System.nanoTime();
    }

    /** Binds the texture to its target; true when it has content to draw from. */
    public boolean bind(ContentMarker marker) {
        GLES20.glBindTexture(getTarget(), textureId);
        return hasContent();
    }

    /** Binds the texture to the texture unit [unit] and points the sampler uniform [location] at it. */
    public void bindTexture(int location, int unit) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(getTarget(), textureId);
        GLES20.glUniform1i(location, unit - GLES20.GL_TEXTURE0);
    }

    /** The GL context is gone: the texture name and its content with it. */
    public void onRelease() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureId = 0;
        content = false;
    }
}
