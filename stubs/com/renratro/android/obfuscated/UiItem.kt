/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the assets and UI
 * entries kept in an AssetCatalog. Only the members this project calls.
 */
package com.renratro.android.obfuscated

/** An asset or UI entry, found by its [id]. */
abstract class UiItem(val id: String) {
    /** The class whose catalogue holds this item; subclasses of an asset type share its catalogue. */
    open fun getConfigType(): Class<out UiItem> = javaClass
}
