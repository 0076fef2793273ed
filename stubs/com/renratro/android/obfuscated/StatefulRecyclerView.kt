/*
 * Stand-in for the photo editor engine (no registry serves it): a list view of an editor screen.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** A list in an editor screen: made only where the screen's [stateHandler] is found. */
open class StatefulRecyclerView @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : RecyclerView(context, attrs, defStyle) {
    val stateHandler: StateHandler = StateHandler.findIn(context)
}
