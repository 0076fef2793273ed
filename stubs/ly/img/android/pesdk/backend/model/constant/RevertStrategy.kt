/*
 * Stand-in for the photo editor engine (no registry serves it): how a setting's value is dumped
 * and restored (see SaveState).
 */
package ly.img.android.pesdk.backend.model.constant

enum class RevertStrategy {
    /** Not dumped; a revert leaves the value as it is. */
    NONE,
    /** The value itself is the dump; it must not be changed in place. */
    PRIMITIVE,
    /** The value is a SaveStateful and dumps and restores its own state. */
    REVERTIBLE_INTERFACE,
    /** The value is a list of settings; each one is dumped and restored with the list. */
    SETTINGS_LIST_REVERT,
    /** The value is copied for the dump, as it may change in place. */
    CLONE_REVERT,
}
