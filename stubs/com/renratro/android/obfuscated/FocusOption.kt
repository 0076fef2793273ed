/*
 * Stand-in for the photo editor engine (no registry serves it): an entry of the focus tool's list.
 */
package com.renratro.android.obfuscated

/** The focus mode [focusMode] offered in the focus tool. */
class FocusOption(val focusMode: Int)
