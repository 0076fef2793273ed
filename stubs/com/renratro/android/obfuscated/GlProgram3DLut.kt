/*
 * Stand-in for the photo editor engine's programs of the filters (no registry serves them; the GL
 * renderer is not rebuilt): each declares its uniforms in a fragment source of its own, so a
 * uniform's location comes from GlProgram as for the other programs; the uniform calls do nothing
 * under Robolectric.
 */
package com.renratro.android.obfuscated

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.pesdk.backend.model.constant.BlendMode

/** A program over the default vertex shader and the fragment source [uniforms] declares. */
abstract class FilterProgram(uniforms: String) : GlProgram(
    VertexShaderSource(ShaderRawResources.vertex_shader_default),
    FragmentShaderSource("precision mediump float;\nuniform sampler2D u_image;\n$uniforms")
) {
    private val locations = HashMap<String, Int>()

    override fun resetUniformLocations() = locations.clear()

    protected fun location(name: String): Int = locations.getOrPut(name) { getUniformLocation(name) }

    fun setOpacity(opacity: Float) = GLES20.glUniform1f(location("u_opacity"), opacity)

    /** Samples an external (camera or video) texture: its uniforms are looked up again. */
    fun setUseExternalTexture(external: Boolean) = Unit.also { if (external) resetUniformLocations() }
}

/** A colour lookup through a 3D table laid out as tiles in [setLutTexture]. */
class GlProgram3DLut : FilterProgram(
    "uniform sampler2D u_lutTexture;\nuniform float u_lutSize;\nuniform float u_strength;\nuniform float u_opacity;\nuniform int u_blendMode;\n"
) {
    fun setLutTexture(texture: GlTexture2) = texture.bindTexture(location("u_lutTexture"), GLES20.GL_TEXTURE1)
    fun setLutSize(size: Int) = GLES20.glUniform1f(location("u_lutSize"), size.toFloat())
    fun setStrength(strength: Float) = GLES20.glUniform1f(location("u_strength"), strength)
    fun setBlendMode(mode: BlendMode) = GLES20.glUniform1i(location("u_blendMode"), mode.ordinal)
}

/** The image's brightness mapped onto a light and a dark colour. */
class GlProgramDuoTone : FilterProgram(
    "uniform vec4 u_lightColor;\nuniform vec4 u_darkColor;\nuniform float u_intensity;\nuniform float u_opacity;\n"
) {
    fun setColor(lightColor: Int, darkColor: Int) {
        uniformColor(location("u_lightColor"), lightColor)
        uniformColor(location("u_darkColor"), darkColor)
    }

    fun setIntensity(intensity: Float) = GLES20.glUniform1f(location("u_intensity"), intensity)

    private fun uniformColor(location: Int, color: Int) = GLES20.glUniform4f(location,
        android.graphics.Color.red(color) / 255f, android.graphics.Color.green(color) / 255f,
        android.graphics.Color.blue(color) / 255f, android.graphics.Color.alpha(color) / 255f)
}

/** Cross-hatching, its lines [setScale] pixels apart on an image of [setWidth] by [setHeight]. */
class GlProgramHatch : FilterProgram("uniform float u_scale;\nuniform float u_width;\nuniform float u_height;\n") {
    fun setScale(scale: Float) = GLES20.glUniform1f(location("u_scale"), scale)
    fun setWidth(width: Int) = GLES20.glUniform1f(location("u_width"), width.toFloat())
    fun setHeight(height: Int) = GLES20.glUniform1f(location("u_height"), height.toFloat())
}

/** Turns rendered (premultiplied) colours into the PNG's straight-alpha pixels; its shader is a raw resource. */
class GlProgramPreparePNGData : GlProgram(
    VertexShaderSource(ShaderRawResources.vertex_shader_default),
    FragmentShaderSource(R.raw.fragment_shader_prepare_png_data)
) {
    override fun resetUniformLocations() {}
}

/** A texture of an image, as the table of a LUT filter. */
class ImageTexture : GlTexture2() {
    private var minMagFilter = GLES20.GL_LINEAR
    private var wrap = GLES20.GL_CLAMP_TO_EDGE

    fun setParameters(minMagFilter: Int, wrap: Int) {
        this.minMagFilter = minMagFilter
        this.wrap = wrap
    }

    /** Takes the LUT image of [source]: its size, and its pixels as the content. */
    fun setLutSource(source: ly.img.android.pesdk.backend.decoder.ImageSource) {
        val size = source.size
        setSize(size.width, size.height)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minMagFilter)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap)
        markContentChanged()
    }
}
