/*
 * Stand-in for the photo editor engine (no registry serves it): a font asset.
 */
package com.renratro.android.obfuscated

/** A font, read from [fontPath] in the app's assets. */
class FontAsset(id: String, val fontPath: String) : UiItem(id)
