/*
 * Drives a GL program that pairs an offset vertex shader with an inline fragment shader, which
 * blurs along the line from u_startPosition to u_endPosition. Each setter looks up its uniform's
 * location on first use, caches it in a field and uploads the value. resetUniformLocations sets
 * every cache back to -1, so the next setter call fetches it again. glUniform calls act on the
 * program currently in use, so this program must be in use when the setters run.
 */
package com.renratro.android.obfuscated;

import android.opengl.GLES20;

import androidx.annotation.Size;

import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

public abstract class LinearBlurProgram extends GlProgram {
    /**
     * Cached uniform locations; -1 means the location has not been looked up yet.
     */
    public int offsetLocation;
    public int startPositionLocation;
    public int endPositionLocation;
    public int deltaLocation;
    public int texSizeLocation;
    public int imageLocation;
    public int lodRectLocation;
    public int blurRadiusLocation;

    public LinearBlurProgram() {
        // For each fragment, the shader projects its offset from the start point onto the
        // start-to-end vector, with y divided by the texture aspect ratio, clamps the result to
        // 0..1 and smooths it, so the radius grows from 0 at the start to u_blurRadius at the end.
        // It then sums 11 samples, t from -5 to 5, along u_delta times radius over texture size,
        // with weights 1-|t|/5 that total 5. It reads them at mip level max(log2(radius/5), 0), so
        // a radius of 20 reads level 2.
        super(new VertexShaderSource(R.raw.vertex_shader_offset), new FragmentShaderSource("precision highp float;\n\nvirtualMipMap2D#u_image#// use textureVirtualMipMap2D to access it, it's magic. See GlProgramProcessor for more details.\nuniform #ABSOLUTE float u_blurRadius;\n\nuniform #RELATIVE vec2 u_startPosition;\nuniform #RELATIVE vec2 u_endPosition;\n\nuniform vec2 u_delta;\nuniform vec2 u_texSize;\n\nvarying vec2 v_texCoord;\n\nconst float blurSteps = 5.0;\nconst float EPSILON = 0.000001;\n\nvoid main() {\n    vec4 color = vec4(0.0);\n    float total = 0.0;\n    float aspect = u_texSize.x / u_texSize.y;\n\n    vec2 vector = u_endPosition - u_startPosition;\n    vector.y /= aspect;\n\n    vec2 vector2 = v_texCoord - u_startPosition;\n    vector2.y /= aspect;\n\n    float radius = smoothstep(0.0, 1.0, abs(clamp(dot(vector2, vector) / dot(vector, vector), 0.0, 1.0))) * u_blurRadius;\n\n    float percent;\n    float weight;\n    vec4 samplePix;\n\n    float lod = max(log2(radius / blurSteps), 0.0);\n    for (float t = -blurSteps; t <= blurSteps; t++) {\n        percent = t / blurSteps;\n\n        samplePix = textureVirtualMipMap2D(u_image, v_texCoord + u_delta * percent * radius / u_texSize, lod);\n\n        weight = (1.0 - abs(percent));\n        color += samplePix * weight;\n        total += weight;\n    }\n\n    color /= max(total, EPSILON);\n\n    gl_FragColor = clamp(color, 0.0, 1.0);\n}\n"));
        this.endPositionLocation = -1;
        this.offsetLocation = -1;
        this.startPositionLocation = -1;
        this.deltaLocation = -1;
        this.texSizeLocation = -1;
        this.imageLocation = -1;
        this.lodRectLocation = -1;
        this.blurRadiusLocation = -1;
    }

    public void setEndPosition(@Size(2L) float[] fArray) {
        // When the shader has no such uniform, the lookup yields -1 and the cache stays unset, so
        // the lookup repeats on every call. GLES ignores glUniform calls made with location -1.
        if (this.endPositionLocation == -1) {
            this.endPositionLocation = this.getUniformLocation("u_endPosition");
        }
        GLES20.glUniform2fv(this.endPositionLocation, 1, fArray, 0);
    }

    public void setStartPosition(@Size(2L) float[] fArray) {
        if (this.startPositionLocation == -1) {
            this.startPositionLocation = this.getUniformLocation("u_startPosition");
        }
        GLES20.glUniform2fv(this.startPositionLocation, 1, fArray, 0);
    }

    public void setEndPositionXY(float f, float f2) {
        // The point passes through relativePosition first, to match the uniform declared RELATIVE
        // in the shader source; setStartPositionXY does the same.
        this.setEndPosition(this.relativePosition(f, f2));
    }

    public void setStartPositionXY(float f, float f2) {
        this.setStartPosition(this.relativePosition(f, f2));
    }

    public void setTexSize(float f, float f2) {
        if (this.texSizeLocation == -1) {
            this.texSizeLocation = this.getUniformLocation("u_texSize");
        }
        GLES20.glUniform2f(this.texSizeLocation, f, f2);
    }

    @Override
    public void resetUniformLocations() {
        // Only clears the cache; the next setter call fetches each location again from the current
        // program.
        this.endPositionLocation = -1;
        this.offsetLocation = -1;
        this.startPositionLocation = -1;
        this.deltaLocation = -1;
        this.texSizeLocation = -1;
        this.imageLocation = -1;
        this.lodRectLocation = -1;
        this.blurRadiusLocation = -1;
    }

    public void setScaledBlurRadius(float f) {
        // The length passes through scaledLength before upload, to match u_blurRadius, which the
        // shader declares ABSOLUTE.
        this.setBlurRadius(this.scaledLength(f));
    }

    public void setBlurRadius(float f) {
        if (this.blurRadiusLocation == -1) {
            this.blurRadiusLocation = this.getUniformLocation("u_blurRadius");
        }
        GLES20.glUniform1f(this.blurRadiusLocation, f);
    }

    public void setOffset(float f, float f2, float f3, float f4) {
        if (this.offsetLocation == -1) {
            // The name "offset" has no u_ prefix and is not one of the fragment shader's uniforms.
            this.offsetLocation = this.getUniformLocation("offset");
        }
        GLES20.glUniform4f(this.offsetLocation, f, f2, f3, f4);
    }

    public void setDelta(float f, float f2) {
        if (this.deltaLocation == -1) {
            this.deltaLocation = this.getUniformLocation("u_delta");
        }
        GLES20.glUniform2f(this.deltaLocation, f, f2);
    }

    public void bindImageTexture(GlVirtualMipMapTexture glVirtualMipMapTexture) {
        // Uniforms generated from the virtualMipMap2D#u_image# declaration
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("texu_image");
        }
        if (this.lodRectLocation == -1) {
            this.lodRectLocation = this.getUniformLocation("lodRectu_image");
        }
        // The atlas is bound on texture unit 0, and its sampler uniform is given that unit.
        glVirtualMipMapTexture.bindAtlas(this.imageLocation, GLES20.GL_TEXTURE0);
        glVirtualMipMapTexture.layoutLevels();
        int[] lodRects = glVirtualMipMapTexture.getLevelRects();
        // The count is in ivec4 units, so the rect array must hold four ints per level: 3 levels
        // need 12 ints. The rects are read after layoutLevels has run.
        GLES20.glUniform4iv(this.lodRectLocation, glVirtualMipMapTexture.getLevelCount(), lodRects, 0);
    }
}
