/*
 * A GL program that pairs the default vertex shader with a sharpness fragment shader and sets its
 * three uniforms: image, pixel dimension and sharpness. Each setter looks up its uniform location
 * on first use and caches it, with -1 meaning not yet looked up. resetUniformLocations clears the
 * cache so the next call queries again. glUniform calls apply to the program currently in use, so
 * this program must be active when the setters run.
 */
package com.renratro.android.obfuscated;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlProgram;

public abstract class SharpenGlProgram extends GlProgram {

    public int pixelDimensionLocation = -1;
    public int imageLocation = -1;
    public int sharpnessLocation = -1;

    public SharpenGlProgram() {
        super(
                new VertexShaderSource(ShaderRawResources.vertex_shader_default),
                new FragmentShaderSource(R.raw.fragment_shader_sharpness)
        );
    }

    public void bindImage(GlTexture2 image) {
        if (imageLocation == -1) {
            imageLocation = getUniformLocation("u_image");
        }
        // The image is always bound to texture unit GL_TEXTURE0.
        image.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setPixelDimension(float width, float height) {
        if (pixelDimensionLocation == -1) {
            pixelDimensionLocation = getUniformLocation("u_pixelDimension");
        }
        GLES20.glUniform2f(pixelDimensionLocation, width, height);
    }

    public void setSharpness(float mode) {
        if (sharpnessLocation == -1) {
            sharpnessLocation = getUniformLocation("u_sharpness");
        }
        GLES20.glUniform1f(sharpnessLocation, mode);
    }

    @Override
    public void resetUniformLocations() {
        pixelDimensionLocation = -1;
        imageLocation = -1;
        sharpnessLocation = -1;
    }

}
