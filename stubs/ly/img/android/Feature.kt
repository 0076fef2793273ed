/*
 * Stand-in for the photo editor engine (no registry serves it): the licensed editor features.
 * Only the members this project calls.
 */
package ly.img.android

/** A feature of the editor that a licence may unlock. */
enum class Feature {
    ADJUSTMENTS,
    AUDIO,
    BRUSH,
    COMPOSITION,
    FILTER,
    FOCUS,
    FRAME,
    OVERLAY,
    STICKER,
    TEXT,
    TEXT_DESIGN,
    TRANSFORM,
    TRIM,
}
