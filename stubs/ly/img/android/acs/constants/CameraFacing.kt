/*
 * Stand-in for the photo editor engine's camera constants (no registry serves them).
 */
package ly.img.android.acs.constants

/** The camera the preview uses. */
enum class CameraFacing {
    BACK,
    FRONT,
}
