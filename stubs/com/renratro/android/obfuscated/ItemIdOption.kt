/*
 * Stand-in for the photo editor engine (no registry serves it): a text tool option that opens the item list of its id.
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class ItemIdOption(id: Int) : OptionItem(id)
