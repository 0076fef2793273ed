package com.renratro.android.obfuscated;

import android.opengl.GLES20;

import androidx.annotation.Size;

import ly.img.android.opengl.canvas.GlProgram;

/**
 * GL program for drawing stickers, with uniforms for the outside range line and the color transform.
 * Uniform locations are looked up lazily and cached.
 */
public abstract class StickerProgram extends GlProgram {
    /**
     * A value of -1 means not yet looked up. Each setter resolves its location on first use.
     */
    public int rangeRectLocation = -1;
    public int lineAspectLocation = -1;
    public int imageLocation = -1;
    public int lineColorLocation = -1;
    public int colorMatrixLocation = -1;
    public int colorOffsetLocation = -1;

    public StickerProgram() {
        super(
                new VertexShaderSource(ShaderRawResources.vertex_shader_layer),
                new FragmentShaderSource(ShaderRawResources.fragment_shader_sticker));
    }

    public void bindImage(GlTexture2 image) {
        if (imageLocation == -1) {
            imageLocation = getUniformLocation("u_image");
        }

        // The image is always bound to texture unit 0.
        image.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * Set the outside range rectangle
     * @param left   Left border edge
     * @param top    Top border edge
     * @param right  Right border edge
     * @param bottom Bottom border edge
     */
    public void setOutsideRangeRect(
            float left,
            float top,
            float right,
            float bottom) {
        if (rangeRectLocation == -1) {
            rangeRectLocation = getUniformLocation("u_outsideRangeRect");
        }
        GLES20.glUniform4f(
                rangeRectLocation,
                left,
                top,
                right,
                bottom
        );
    }

    /**
     * Set the aspect used for the outside line
     * @param aspect of the line
     */
    public void setOutsideLineAspect(float aspect) {
        if (lineAspectLocation == -1) {
            lineAspectLocation = getUniformLocation("u_outsideLineAspect");
        }
        GLES20.glUniform1f(lineAspectLocation, aspect);
    }

    /**
     * Set the color matrix
     * @param colorMatrix 4x4 matrix to transform the colors
     */
    public void setColorMatrix(@Size(16) float[] colorMatrix) {
        if (colorMatrixLocation == -1) {
            colorMatrixLocation = getUniformLocation("u_colorMatrix");
        }
        // OpenGL ES 2.0 requires transpose false. Sixteen column-major floats are read from offset
        // 0.
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix, 0);
    }

    /**
     * Set the outside line color
     * @param lineColor color of the line
     */
    public void setOutsideLineColor(@Size(4) float[] lineColor) {
        if (lineColorLocation == -1) {
            lineColorLocation = getUniformLocation("u_outsideLineColor");
        }

        // Four floats are read starting at index 0.
        GLES20.glUniform4fv(lineColorLocation, 1, lineColor, 0);
    }

    /**
     * Set the color offset
     * @param red   R color channel
     * @param green G color channel
     * @param blue  B color channel
     * @param alpha Alpha channel
     */
    public void setColorOffset(float red, float green, float blue, float alpha) {
        if (colorOffsetLocation == -1) {
            colorOffsetLocation = getUniformLocation("u_colorOffset");
        }
        GLES20.glUniform4f(colorOffsetLocation, red, green, blue, alpha);
    }

    /**
     * All cached locations go back to -1, so every setter looks its location up again on next use.
     */
    @Override
    public void resetUniformLocations() {
        rangeRectLocation = -1;
        lineAspectLocation = -1;
        imageLocation = -1;
        lineColorLocation = -1;
        colorMatrixLocation = -1;
        colorOffsetLocation = -1;
    }
}
