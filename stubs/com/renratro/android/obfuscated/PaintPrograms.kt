/*
 * Stand-in for the photo editor engine's brush drawing (no registry serves it; the GL renderer is not
 * rebuilt): the shapes and programs the paint layer draws with. The GL calls do nothing under
 * Robolectric; a draw copies the program's texture into the frame buffer texture rendered into.
 */
package com.renratro.android.obfuscated

import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram

/** Draws a texture as it is. */
class ShapeDrawProgram : FilterProgram("") {
    fun setUniformTexture(texture: GlTexture2) = setSourceTexture(texture)
}

/** A rectangle over the stage or the image, drawn with the program it is enabled with. */
open class StageShape(@Suppress("UNUSED_PARAMETER") flipY: Boolean) {
    private var program: GlProgram? = null
    val shape = RectF()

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

    companion object {
        /** Scales texture coordinates (x and y in turn) by [scaleX] and [scaleY], in place. */
        @JvmStatic
        fun adjustTextureCoordinates(coordinates: FloatArray, scaleX: Float, scaleY: Float) {
            for (i in coordinates.indices step 2) {
                coordinates[i] *= scaleX
                coordinates[i + 1] *= scaleY
            }
        }
    }
}

/** The image's rectangle on the stage. */
class ImageShape(flipY: Boolean) : StageShape(flipY) {
    /** Places [rect] of the image on [stage] under [transformation]. */
    @Suppress("UNUSED_PARAMETER")
    fun updateShape(rect: RectF, transformation: android.graphics.Matrix, stage: RectF) {
        shape.set(rect)
        transformation.mapRect(shape)
    }
}

/** Draws the strokes of a painting, point by point, within a budget of points per frame. */
class PaintChunkDrawer {
    private var points = FloatArray(0)
    private var brush: BrushConfig? = null
    private val program = ShapeDrawProgram()

    fun setup() = program.resetUniformLocations()

    /** The chunk to draw next, its points mapped out of [context]. */
    fun setChunk(chunk: PaintChunk, context: RelativeContext) {
        brush = chunk.brush
        points = chunk.getPoints().also { context.toAbsolute(it) }
    }

    /**
     * Draws the chunk's points from [progress] (points drawn before) on, at most [remaining]`[0]`;
     * [remaining]`[0]` goes below 0 when the budget ran out first. Returns the points drawn so far.
     */
    @Suppress("UNUSED_PARAMETER")
    fun drawChunk(transformation: android.graphics.Matrix, progress: Float, remaining: IntArray): Float {
        val total = points.size / 2
        val left = total - progress.toInt()
        if (left > remaining[0]) {
            val drawn = progress + remaining[0]
            remaining[0] = -1
            return drawn
        }
        remaining[0] -= left
        return total.toFloat()
    }

    /** The program that draws [texture] (a chunk drawn off-screen) in the brush's colour. */
    fun prepareProgram(texture: GlTexture2): GlProgram = program.also { it.setUniformTexture(texture) }
}
