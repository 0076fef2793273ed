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
    fun setUseExternalTexture(external: Boolean) = Unit.also { if (external) h() }

    fun setUniformImage(texture: GlTexture2) = setSourceTexture(texture)

    fun setUniformOpacity(opacity: Float) = setOpacity(opacity)
}

/** A rectangle drawn with a program: its place on the stage and the part of the texture it shows. */
class GlRect {
    val shape = RectF()
    val textureRect = RectF()
    private var program: GlProgram? = null

    fun setShape(shape: RectF, textureRect: RectF = shape) {
        this.shape.set(shape)
        this.textureRect.set(textureRect)
    }

    fun enable(program: GlProgram) {
        this.program = program
        program.begin()
    }

    fun draw() {
        program?.draw()
    }

    fun disable() {
        program = null
    }
}
