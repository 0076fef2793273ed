/*
 * Stand-in for the photo editor engine (no registry serves it): how a layer's colours are laid over
 * the image.
 */
package ly.img.android.pesdk.backend.model.constant

enum class BlendMode {
    /** The layer's colours cover the image's. */
    NORMAL
}
