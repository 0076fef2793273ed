/*
 * Stand-in for the photo editor engine (no registry serves it): the title registered for a tool.
 */
package com.renratro.android.obfuscated

/** The tool [id] is titled by the string resource [titleResId]. */
class ToolTitleState(id: String, val titleResId: Int) : UiItem(id) {
    fun getTitle(): CharSequence = AppContextHolder.getAppContext().getText(titleResId)
}
