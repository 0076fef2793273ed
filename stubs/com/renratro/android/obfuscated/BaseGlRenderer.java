/*
 * Stand-in for the editor engine's GL renderer base (the renderer is not rebuilt): a plain drawer
 * over android.opengl. It draws the layer its scene shows at the current frame; each image is
 * uploaded once as a texture and drawn as a quad. Under Robolectric the GL calls do nothing.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseGlRenderer {
    public int frameRate = 24;
    /** The frame of the scene's timeline that renderFrame draws. */
    public int frame;
    public LayerGroup scene;
    /** The layer shown now, and the one shown before it. */
    public AbstractListLayer primaryHolder;
    public AbstractListLayer secondaryHolder;
    public TexturePool resourcePool = new TexturePool();
    public final Viewport viewport = new Viewport();
    public final Rect bounds = new Rect();
    public boolean invalidated;

    public BaseGlRenderer() {
    }

    /** Shares the other renderer's scene and rate; textures belong to each renderer's context. */
    public BaseGlRenderer(BaseGlRenderer other) {
        this.scene = other.scene;
        this.frameRate = other.frameRate;
    }

    public void setScene(LayerGroup scene) {
        this.scene = scene;
        primaryHolder = null;
        secondaryHolder = null;
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        if (scene != null) {
            for (Object layer : scene.getLayers()) {
                ((AbstractListLayer) layer).setBounds(left, top, right, bottom);
            }
        }
    }

    public void resetGlState() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
    }

    public void invalidate() {
        invalidated = true;
    }

    public int getFrameCount() {
        return scene == null ? 0 : scene.getSelector().getLength();
    }

    /** Draws the scene at the current frame; a layer coming into view is updated first. */
    public void renderFrame(int frameRate) {
        invalidated = false;
        AbstractListLayer layer = scene == null ? null : scene.getSelector().getSelectHandler(frame);
        if (layer == null) {
            return;
        }
        if (layer != primaryHolder) {
            secondaryHolder = primaryHolder;
            primaryHolder = layer;
            layer.update();
        }
        layer.draw(this, scene.getSelector().getRelativeY(layer, frame));
    }

    public void clear(int color) {
        GLES20.glViewport(0, 0, bounds.width(), bounds.height());
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Draws the image into the rectangle scaled about its centre, with the given opacity. */
    public void drawBitmap(Bitmap bitmap, RectF destination, float scale, float alpha) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resourcePool.texture(bitmap));
        float width = destination.width() * scale;
        float height = destination.height() * scale;
        // GL counts rows from the bottom.
        GLES20.glViewport(Math.round(destination.centerX() - width / 2), Math.round(bounds.height() - destination.centerY() - height / 2),
                Math.round(width), Math.round(height));
        GLES20.glBlendColor(0f, 0f, 0f, alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** The textures of the images drawn so far, one per image. */
    public static class TexturePool {
        public final Map<Bitmap, Integer> textures = new HashMap<>();

        public int texture(Bitmap bitmap) {
            Integer texture = textures.get(bitmap);
            if (texture == null) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                texture = ids[0];
                textures.put(bitmap, texture);
            }
            return texture;
        }

        public void release() {
            for (int texture : textures.values()) {
                GLES20.glDeleteTextures(1, new int[] {texture}, 0);
            }
            textures.clear();
        }
    }

    public static class Viewport {
        public int width;
        public int height;

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
