/*
 * Stand-in for the photo editor engine (no registry serves it): an empty place in a tool's option list.
 */
package com.renratro.android.obfuscated

/** An empty option [id] of [size] dp. */
class SpaceOption(id: Int, val size: Int) : ImageOption(id)
