/*
 * Stand-in for the photo editor engine's layer programs and shapes (no registry serves them; the GL
 * renderer is not rebuilt): the uniform calls do nothing under Robolectric; a draw copies the
 * program's texture into the frame buffer texture rendered into.
 */
package com.renratro.android.obfuscated

import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.pesdk.backend.model.constant.BlendMode

/** Draws a layer's texture at an intensity in a blend mode. */
class GlProgramLayerDraw : FilterProgram("uniform float u_intensity;\nuniform int u_blendMode;\n") {
    /** The layer's texture. */
    fun setUniformTexture(texture: GlTexture2) = setSourceTexture(texture)

    fun setBlendMode(mode: BlendMode) = GLES20.glUniform1i(location("u_blendMode"), mode.ordinal)

    fun setUniformIntensity(intensity: Float) = GLES20.glUniform1f(location("u_intensity"), intensity)

    /** Draws into the frame buffer bound for [outputTexture]. */
    @Suppress("UNUSED_PARAMETER")
    fun drawTo(outputTexture: GlTexture2?) = draw()
}

/** Draws a frame image at an opacity. */
class GlProgramFrameOpacity : FilterProgram("uniform float u_opacity;\n") {
    fun setUniformImage(texture: GlTexture2) = setSourceTexture(texture)

    fun setUniformOpacity(opacity: Float) = setOpacity(opacity)
}

/** A rectangle drawn with a program: its place on the stage and the part of the texture it shows. */
class GlRect : StageShape(false) {
    val textureRect = RectF()

    fun setShape(shape: RectF, textureRect: RectF = shape) {
        this.shape.set(shape)
        this.textureRect.set(textureRect)
    }

    /** The [shape] placed by [transformation], relative to the [region] rendered. */
    fun setShape(shape: RectF, transformation: android.graphics.Matrix?, region: RectF) {
        this.shape.set(shape)
        transformation?.mapRect(this.shape)
        this.shape.offset(-region.left, -region.top)
    }

    /** The part of the [image] the placed [rect] covers, as the texture's rect. */
    fun setTextureRect(rect: RectF, transformation: android.graphics.Matrix?, image: RectF) {
        textureRect.set(rect)
        transformation?.mapRect(textureRect)
        textureRect.offset(-image.left, -image.top)
    }
}

/** Draws a sprite's texture, premultiplied or not, through a colour filter over the image's rect. */
class GlStickerProgram : FilterProgram(
    "uniform int u_premultiplied;\nuniform mat4 u_colorMatrix;\nuniform vec4 u_backgroundColor;\nuniform float u_rotation;\nuniform vec4 u_imageRect;\nuniform float u_aspectRatio;\n"
) {
    fun setPremultiplied(premultiplied: Boolean) = GLES20.glUniform1i(location("u_premultiplied"), if (premultiplied) 1 else 0)

    fun setTexture(texture: GlTexture2) = setSourceTexture(texture)

    /** A 4x4 colour matrix; null: the texture's own colours. */
    fun setColorFilter(matrix: FloatArray?) {
        if (matrix != null) GLES20.glUniformMatrix4fv(location("u_colorMatrix"), 1, false, matrix, 0)
    }

    fun setBackgroundColor(rgba: FloatArray) = GLES20.glUniform4fv(location("u_backgroundColor"), 1, rgba, 0)

    fun setAspectRatio(aspectRatio: Float) = GLES20.glUniform1f(location("u_aspectRatio"), aspectRatio)

    fun setRotation(rotation: Float) = GLES20.glUniform1f(location("u_rotation"), rotation)

    fun setImageRect(centerX: Float, centerY: Float, width: Float, height: Float) =
        GLES20.glUniform4f(location("u_imageRect"), centerX, centerY, width, height)
}
