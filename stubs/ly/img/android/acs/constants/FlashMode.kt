/*
 * Stand-in for the photo editor engine's camera constants (no registry serves them).
 */
package ly.img.android.acs.constants

/** The flash setting of the camera. */
enum class FlashMode {
    AUTO,
    ON,
    OFF,
}
