/*
 * Stand-in for the photo editor engine (no registry serves it): a list of assets of one type,
 * found by id. Only the members this project calls.
 */
package com.renratro.android.obfuscated

/** The assets of type [T], in the order they were added. */
class AssetCatalog<T : UiItem>(private val itemClass: Class<out T>) : ArrayList<T>() {

    /** The type of the assets this catalogue holds. */
    fun getItemClass(): Class<out T> = itemClass

    /** The asset with [id], or null if there is none (or [id] is null). */
    fun findById(id: String?): T? = if (id == null) null else firstOrNull { it.id == id }
}
