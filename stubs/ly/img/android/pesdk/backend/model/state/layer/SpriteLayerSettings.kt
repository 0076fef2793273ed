/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of a sprite layer (a
 * sticker or a text) placed on the image. Only the members the sprite layers call.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings

/**
 * A sprite's place relative to the image (x to its width, y to its height, the size to its longer
 * side), its rotation and mirroring, and the layers that draw it.
 */
abstract class SpriteLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    private val callbacks = mutableListOf<Any>()

    abstract val stickerPositionX: Float
    abstract val stickerPositionY: Float
    abstract val stickerSize: Float
    abstract val stickerRotation: Float
    abstract val isHorizontalFlipped: Boolean

    /** Whether the sprite has been placed on the image. */
    abstract val isPositioned: Boolean

    /** Whether the sprite is the selected layer, edited with touches. */
    val isInEditMode: Boolean get() = isSelected

    abstract fun flipHorizontally()

    /** A layer drawing this sprite starts or stops following it. */
    fun addCallback(callback: Any) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: Any) {
        callbacks.remove(callback)
    }
}
