/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the editor's tool
 * panels. Only the members this project calls.
 */
package ly.img.android.pesdk.ui.panels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** A tool's panel: shown in a container of the editor's screen, it takes the events its accessor class (registered for it) serves. */
abstract class AbstractToolPanel(protected val stateHandler: StateHandler) {
    /** The panel's view while it is shown. */
    var view: View? = null
        private set

    protected abstract val layoutResource: Int

    /** Shows the panel in [parent] with its current values and registers it for its events. */
    fun attach(parent: ViewGroup) {
        val panelView = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
        parent.addView(panelView)
        view = panelView
        onAttached(panelView)
        stateHandler.register(this)
    }

    /** Takes the panel out of its container and out of the events. */
    fun detach() {
        stateHandler.unregister(this)
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    protected abstract fun onAttached(panelView: View)
}
