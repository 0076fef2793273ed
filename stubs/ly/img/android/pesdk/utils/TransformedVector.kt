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

    /** A text's font size (relative like the size, which is then the text box's width); a sticker's is its size. */
    var sourceFontSize = 0f
        private set

    /** The centre in image pixels. */
    val sourceCenterX: Float get() = sourcePositionX * imageWidth
    val sourceCenterY: Float get() = sourcePositionY * imageHeight

    /** The font size in image pixels (a sticker's size). */
    val sourceScale: Float get() = sourceFontSize * max(imageWidth, imageHeight)

    /** The size (a text's box width) in image pixels. */
    var sourceWidth: Float
        get() = sourceSize * max(imageWidth, imageHeight)
        set(value) {
            sourceSize = value / max(imageWidth, imageHeight)
        }

    val destinationPositionX: Float get() = mapped(sourceCenterX, sourceCenterY)[0]
    val destinationPositionY: Float get() = mapped(sourceCenterX, sourceCenterY)[1]
    var destinationScale: Float
        get() = transformation.mapRadius(sourceScale)
        set(value) = setDestinationFontSize(value)
    var destinationWidth: Float
        get() = transformation.mapRadius(sourceWidth)
        set(value) = setDestinationSize(value)
    var destinationRotation: Float
        get() = sourceRotation + matrixRotation(transformation)
        set(value) = setDestination(destinationPositionX, destinationPositionY, destinationWidth, value)

    /** The preview's [transformation] (none: image pixels are screen pixels) and the image's size. */
    fun updateTransformation(transformation: Matrix?, imageWidth: Int, imageHeight: Int) {
        this.transformation.set(transformation)
        this.transformation.invert(inverse)
        this.imageWidth = max(imageWidth, 1)
        this.imageHeight = max(imageHeight, 1)
    }

    /** Whether the font size follows the size (a sticker's place). */
    private var fontSizeIsSize = true

    fun setSource(x: Float, y: Float, size: Float, rotation: Float) {
        setSource(x, y, size, size, rotation)
        fontSizeIsSize = true
    }

    /** A text's place: its box [width] and [fontSize] relative to the image's longer side. */
    fun setSource(x: Float, y: Float, width: Float, fontSize: Float, rotation: Float) {
        sourcePositionX = x
        sourcePositionY = y
        sourceSize = width
        sourceFontSize = fontSize
        sourceRotation = rotation
        fontSizeIsSize = false
    }

    /** The centre in image pixels. */
    fun setSourcePosition(x: Float, y: Float) {
        sourcePositionX = x / imageWidth
        sourcePositionY = y / imageHeight
    }

    /** Places the sprite on the screen; the source values follow. */
    fun setDestination(x: Float, y: Float, size: Float = destinationWidth, rotation: Float = destinationRotation) {
        val fontSize = destinationScale
        point[0] = x
        point[1] = y
        inverse.mapPoints(point)
        sourcePositionX = point[0] / imageWidth
        sourcePositionY = point[1] / imageHeight
        sourceSize = inverse.mapRadius(size) / max(imageWidth, imageHeight)
        sourceFontSize = if (fontSizeIsSize) sourceSize else inverse.mapRadius(fontSize) / max(imageWidth, imageHeight)
        sourceRotation = rotation - matrixRotation(transformation)
    }

    fun moveDestination(deltaX: Float, deltaY: Float) =
        setDestination(destinationPositionX + deltaX, destinationPositionY + deltaY)

    fun setDestinationSize(size: Float) = setDestination(destinationPositionX, destinationPositionY, size)

    fun setDestinationFontSize(fontSize: Float) {
        sourceFontSize = inverse.mapRadius(fontSize) / max(imageWidth, imageHeight)
    }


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
