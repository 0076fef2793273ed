/*
 * Stand-in for the photo editor engine (no registry serves it): a sprite's place both as its layer
 * settings keep it (relative to the image) and on the screen (through the preview's transformation).
 * Only the members the sprite layers call.
 */
package ly.img.android.pesdk.utils

import android.graphics.Matrix
import com.renratro.android.obfuscated.ObjectPool
import kotlin.math.atan2
import kotlin.math.max

/**
 * A sprite's centre, size and rotation. The source values are relative: x to the image's width, y to
 * its height, the size to its longer side; the destination values are on the screen, mapped by the
 * transformation from image pixels.
 */
class TransformedVector {
    private val transformation = Matrix()
    private val inverse = Matrix()
    private var imageWidth = 1
    private var imageHeight = 1
    private val point = FloatArray(2)

    var sourcePositionX = 0f
        private set
    var sourcePositionY = 0f
        private set
    var sourceSize = 0f
        private set
    var sourceRotation = 0f
        private set

    /** The centre in image pixels. */
    val sourceCenterX: Float get() = sourcePositionX * imageWidth
    val sourceCenterY: Float get() = sourcePositionY * imageHeight

    /** The size in image pixels. */
    val sourceScale: Float get() = sourceSize * max(imageWidth, imageHeight)

    val destinationPositionX: Float get() = mapped(sourceCenterX, sourceCenterY)[0]
    val destinationPositionY: Float get() = mapped(sourceCenterX, sourceCenterY)[1]
    val destinationScale: Float get() = transformation.mapRadius(sourceScale)
    val destinationRotation: Float get() = sourceRotation + matrixRotation(transformation)

    /** The preview's [transformation] (none: image pixels are screen pixels) and the image's size. */
    fun updateTransformation(transformation: Matrix?, imageWidth: Int, imageHeight: Int) {
        this.transformation.set(transformation)
        this.transformation.invert(inverse)
        this.imageWidth = max(imageWidth, 1)
        this.imageHeight = max(imageHeight, 1)
    }

    fun setSource(x: Float, y: Float, size: Float, rotation: Float) {
        sourcePositionX = x
        sourcePositionY = y
        sourceSize = size
        sourceRotation = rotation
    }

    /** Places the sprite on the screen; the source values follow. */
    fun setDestination(x: Float, y: Float, size: Float = destinationScale, rotation: Float = destinationRotation) {
        point[0] = x
        point[1] = y
        inverse.mapPoints(point)
        sourcePositionX = point[0] / imageWidth
        sourcePositionY = point[1] / imageHeight
        sourceSize = inverse.mapRadius(size) / max(imageWidth, imageHeight)
        sourceRotation = rotation - matrixRotation(transformation)
    }

    fun moveDestination(deltaX: Float, deltaY: Float) =
        setDestination(destinationPositionX + deltaX, destinationPositionY + deltaY)

    fun setDestinationSize(size: Float) = setDestination(destinationPositionX, destinationPositionY, size)

    fun setDestinationRotation(rotation: Float) =
        setDestination(destinationPositionX, destinationPositionY, destinationScale, rotation)

    fun recycle() = pool.recycle(this)

    private fun mapped(x: Float, y: Float): FloatArray {
        point[0] = x
        point[1] = y
        transformation.mapPoints(point)
        return point
    }

    companion object {
        private val pool = ObjectPool(100) { TransformedVector() }

        @JvmStatic
        fun obtain(): TransformedVector = pool.obtain()

        private fun matrixRotation(matrix: Matrix): Float {
            val values = FloatArray(9)
            matrix.getValues(values)
            return Math.toDegrees(atan2(values[Matrix.MSKEW_Y].toDouble(), values[Matrix.MSCALE_X].toDouble())).toFloat()
        }
    }
}
