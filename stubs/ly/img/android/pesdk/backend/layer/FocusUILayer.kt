/*
 * Stand-in for the photo editor engine (no registry serves it): the focus tool's on-image
 * controls. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.layer

/** The focus tool's controls drawn over the image. */
open class FocusUILayer {
    /** Where the focus thumb sits on its line. */
    enum class THUMB_ALIGNMENT { BOTTOM, CENTER }
}
