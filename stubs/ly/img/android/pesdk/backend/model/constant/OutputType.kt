/*
 * Stand-in for the photo editor engine (no registry serves it): where a camera picture is written.
 */
package ly.img.android.pesdk.backend.model.constant

enum class OutputType {
    /** A temporary file. */
    TEMP,
    /** The URI given in the settings. */
    USER_URI,
    /** A new entry in the device's gallery. */
    GALLERY_URI,
}
