/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled transformation matrix.
 */
package com.renratro.android.obfuscated

import android.graphics.Matrix

/** A [Matrix] taken with [obtain] and given back with [recycle]; a [permanent] one is never given back. */
class SpriteMatrix private constructor(private val pooled: Boolean) : Matrix() {
    fun obtainCopy(): SpriteMatrix = obtain().also { it.set(this) }

    /** The inverse mapping, from the pool. */
    fun obtainInverse(): SpriteMatrix = obtain().also { invert(it) }

    /** Maps the [vertices] onto the [textureCoordinates] (x and y in turn, four corners each). */
    fun setVertexMapping(vertices: FloatArray, textureCoordinates: FloatArray) {
        setPolyToPoly(vertices, 0, textureCoordinates, 0, 3)
    }

    fun recycle() {
        if (pooled) {
            reset()
            pool.recycle(this)
        }
    }

    companion object {
        private val pool = ObjectPool(100) { SpriteMatrix(true) }

        @JvmStatic
        fun obtain(): SpriteMatrix = pool.obtain()

        /** A matrix that is given back when [mark] is recycled. */
        @JvmStatic
        internal fun obtainIn(mark: ly.img.android.pesdk.backend.model.chunk.RecyclerMark): SpriteMatrix = mark.track(obtain())

        @JvmStatic
        fun permanent(): SpriteMatrix = SpriteMatrix(false)
    }
}
