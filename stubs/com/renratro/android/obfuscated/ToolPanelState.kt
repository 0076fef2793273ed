/*
 * Stand-in for the photo editor engine (no registry serves it): the panel registered for a tool.
 */
package com.renratro.android.obfuscated

/** The tool [id] is shown by [panelClass]. */
class ToolPanelState(id: String, val panelClass: Class<*>) : UiItem(id)
