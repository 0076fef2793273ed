/*
 * Stand-in for the photo editor engine (no registry serves it): the kind of media a source holds.
 */
package ly.img.android

/** The kind of media of a source or an export format. */
enum class SourceType {
    UNKNOWN,
    IMAGE,
    VIDEO,
}
