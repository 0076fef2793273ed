/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the editor's tool
 * panels. Only the members this project calls.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.utils.AnimatorListener

/**
 * A tool's panel: shown in a container of the editor's screen, it takes the events its accessor
 * class (registered for it) serves, and saves the settings [getHistorySettings] names into the
 * undo history.
 */
abstract class AbstractToolPanel(val stateHandler: StateHandler) {
    /** The panel's view while it is shown. */
    var view: View? = null
        private set

    abstract fun getLayoutResource(): Int

    /** The settings whose values this panel's undo and redo go over; none by default. */
    open fun getHistorySettings(): Array<out Class<*>>? = null

    fun isAttached(): Boolean = view != null

    /** The editor screen of the panel's session. */
    val activity: ImgLyActivity
        get() = stateHandler.context as ImgLyActivity

    /** The animation that shows the panel's view: it fades in. */
    open fun createShowAnimator(openingView: View): Animator =
        ObjectAnimator.ofFloat(openingView, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION)

    /** The animation that takes the panel's view away: it fades out. */
    open fun createExitAnimator(closingView: View): Animator =
        ObjectAnimator.ofFloat(closingView, "alpha", 1f, 0f).setDuration(ANIMATION_DURATION)

    /** Shows the panel in [parent] with its current values and registers it for its events. */
    fun attach(parent: ViewGroup) {
        val panelView = LayoutInflater.from(parent.context).inflate(getLayoutResource(), parent, false)
        parent.addView(panelView)
        view = panelView
        stateHandler.getStateModel(UiStateMenu::class.java).showPanel(this)
        onAttached(parent.context, panelView)
        stateHandler.register(this)
        createShowAnimator(panelView).start()
    }

    /** Takes the panel out of its container and out of the events, keeping its changes or not. */
    fun detach(applyChanges: Boolean) {
        val panelView = view ?: return
        onBeforeDetach(panelView, applyChanges)
        stateHandler.unregister(this)
        createExitAnimator(panelView).apply {
            addListener(AnimatorListener(onEnd = { (panelView.parent as? ViewGroup)?.removeView(panelView) }))
        }.start()
        view = null
        onDetached()
    }

    /** The panel's view is shown; the history gets the start state of the panel's settings, if it has any. */
    open fun onAttached(context: Context, openingView: View) {
        if (historySettings().isNotEmpty()) saveLocalState()
    }

    /** Before the view goes: a panel left with its changes saves them as an end state. */
    open fun onBeforeDetach(openingView: View, applyChanges: Boolean): Int {
        if (applyChanges) saveEndState()
        return 0
    }

    open fun onDetached() {}

    /** The settings' values now, as a step of this panel's history. */
    fun saveLocalState() {
        historyState().save(HISTORY_LEVEL, historySettings())
    }

    /** The settings' values now, as the step the editor's history keeps after the panel closes. */
    fun saveEndState() {
        historyState().save(0, historySettings())
    }

    /** Back to this panel's previous step. */
    fun undoLocalState() {
        historyState().undo(HISTORY_LEVEL)
    }

    /** On to this panel's next step. */
    fun redoLocalState() {
        historyState().redo(HISTORY_LEVEL)
    }

    /** Shows the settings' current values again; a panel with nothing to reread does nothing. */
    open fun refresh() {}

    private fun historyState() = stateHandler.getStateModel(HistoryState::class.java)

    /** The settings instances the history saves: those of [getHistorySettings] in this session. */
    protected open fun historySettings(): List<ImglySettings> =
        getHistorySettings().orEmpty().mapNotNull { stateHandler.getStateModel(it.asSubclass(Settings::class.java)) as? ImglySettings }

    companion object {
        /** The history level of an open panel's steps (level 0 is the editor's). */
        const val HISTORY_LEVEL = 1

        private const val ANIMATION_DURATION = 300L
    }
}
