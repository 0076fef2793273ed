/*
 * Stand-in for the photo editor engine (no registry serves it): how a frame's four edges meet at
 * the corners.
 */
package ly.img.android.pesdk.backend.frame

/** Horizontal edges run between the vertical ones (HorizontalInside) or the other way round. */
enum class FrameLayoutMode { HorizontalInside, VerticalInside }
