/*
 * Stand-in for the photo editor engine (no registry serves it): how a frame edge fills its length.
 */
package ly.img.android.pesdk.backend.frame

/** The middle image of an edge repeats or stretches along it. */
enum class FrameTileMode { Repeat, Stretch }
