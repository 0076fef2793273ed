/*
 * Stand-in for the photo editor engine (no registry serves it): an encoder that writes one track
 * of a [Muxer]'s output.
 */
package com.renratro.android.obfuscated

/** A track encoder; the muxer starts when each encoder registered with it has added its track. */
interface Encoder
