/*
 * Stand-in for the photo editor engine (no registry serves it): the camera's scene modes.
 */
package ly.img.android.acs.constants

/** How the camera exposes a scene: automatic, or high dynamic range. */
enum class SceneMode(val cameraValue: String) {
    AUTO("auto"),
    HDR("hdr"),
}
