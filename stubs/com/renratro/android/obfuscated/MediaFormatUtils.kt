/*
 * Stand-in for the photo editor engine (no registry serves it): reading a MediaFormat.
 */
package com.renratro.android.obfuscated

import android.media.MediaFormat

/** The integer under [key], or [default] when the format has none. */
fun MediaFormat.getIntOrDefault(key: String, default: Int): Int =
    if (containsKey(key)) getInteger(key) else default
