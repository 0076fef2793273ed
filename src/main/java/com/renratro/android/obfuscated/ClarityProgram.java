/*
 * Wraps a GL shader program that pairs the default vertex shader with the clarity fragment shader
 * and sets that shader's uniforms. Each setter looks up its uniform location by name on first use
 * and caches it in a field, so later calls skip the lookup. resetUniformLocations clears every
 * cache so the next setter queries the program again. Because glUniform calls apply to the program
 * currently in use, the setters only take effect while this program is active.
 */
package com.renratro.android.obfuscated;

import android.opengl.GLES20;

import androidx.annotation.Size;

import ly.img.android.opengl.canvas.GlProgram;

public abstract class ClarityProgram extends GlProgram {
    /**
     * A value of -1 means the location has not been looked up yet. The same holds for the other
     * location fields.
     */
    public int imageLocation = -1;
    public int colorOffsetLocation = -1;
    public int colorMatrixLocation = -1;
    public int pixelDimensionLocation = -1;
    public int clarityLocation = -1;

    public ClarityProgram() {
        super(new VertexShaderSource(ShaderRawResources.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_clarity));
    }

    @Override
    public void resetUniformLocations() {
        this.imageLocation = -1;
        this.colorOffsetLocation = -1;
        this.colorMatrixLocation = -1;
        this.pixelDimensionLocation = -1;
        this.clarityLocation = -1;
    }

    public void bindImage(GlTexture2 activeTexture) {
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("u_image");
        }

        // The image sampler is always bound through texture unit 0.
        activeTexture.bindTexture(this.imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setPixelDimension(float width, float height) {
        if (this.pixelDimensionLocation == -1) {
            this.pixelDimensionLocation = this.getUniformLocation("u_pixelDimension");
        }

        GLES20.glUniform2f(this.pixelDimensionLocation, width, height);
    }

    public void setClarity(float clarity) {
        if (this.clarityLocation == -1) {
            this.clarityLocation = this.getUniformLocation("u_clarity");
        }

        GLES20.glUniform1f(this.clarityLocation, clarity);
    }

    public void setColorOffset(float r, float g, float b, float a) {
        if (this.colorOffsetLocation == -1) {
            this.colorOffsetLocation = this.getUniformLocation("u_colorOffset");
        }

        GLES20.glUniform4f(this.colorOffsetLocation, r, g, b, a);
    }

    /**
     * Expects exactly 16 floats, read from index 0 as one 4x4 matrix with no transpose.
     */
    public void setColorMatrix(@Size(16L) float[] colorMatrix) {
        if (this.colorMatrixLocation == -1) {
            this.colorMatrixLocation = this.getUniformLocation("u_colorMatrix");
        }

        GLES20.glUniformMatrix4fv(this.colorMatrixLocation, 1, false, colorMatrix, 0);
    }
}
