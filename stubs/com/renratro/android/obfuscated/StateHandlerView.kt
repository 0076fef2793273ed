/*
 * Stand-in for the photo editor engine (no registry serves it): a layout of an editor screen that
 * works on the screen's state handler. Only the members this project calls.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** Finds the editor screen's [stateHandler] when attached and hands it to [onStateHandlerAttached] once. */
open class StateHandlerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var handler: StateHandler? = null

    val stateHandler: StateHandler
        get() = handler ?: StateHandler.findIn(context).also { handler = it }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (handler == null) onStateHandlerAttached(stateHandler)
    }

    open fun onStateHandlerAttached(stateHandler: StateHandler) {}
}
