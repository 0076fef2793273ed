/*
 * Stand-in for the photo editor engine (no registry serves it): the file formats of images.
 */
package ly.img.android.pesdk.backend.decoder

/** The format an image file is encoded in. */
enum class ImageFileFormat {
    JPEG,
    PNG,
    GIF,
    WEBP,
    UNSUPPORTED
}
