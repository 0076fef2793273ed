/*
 * Stand-in for the photo editor engine (no registry serves it): the undo history, steps of
 * settings dumps by history level. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/** Each history level keeps its saved steps and the one shown now; undo and redo restore a step's dumps. */
class HistoryState : ImglyState() {
    private class Step(val dumps: List<Pair<ImglySettings, Array<Any?>>>) {
        fun restore() = dumps.forEach { (settings, dump) -> settings.restoreValues(dump) }
    }

    private class Level {
        val steps = ArrayList<Step>()
        var current = -1
    }

    private val levels = HashMap<Int, Level>()

    private fun level(historyLevel: Int) = levels.getOrPut(historyLevel) { Level() }

    /** Saves the values of [settings] as a new step of [historyLevel]; the steps undone before are dropped. */
    fun save(historyLevel: Int, settings: List<ImglySettings>) {
        synchronized(this) {
            val level = level(historyLevel)
            while (level.steps.size > level.current + 1) level.steps.removeAt(level.steps.size - 1)
            level.steps += Step(settings.map { it to it.dumpValues() })
            level.current = level.steps.size - 1
        }
        dispatchEvent("HistoryState.HISTORY_CREATED")
    }

    /** Whether [historyLevel] has a step to undo to. */
    @Synchronized
    fun canUndo(historyLevel: Int): Boolean = level(historyLevel).current > 0

    /** Whether [historyLevel] has a step to redo. */
    @Synchronized
    fun canRedo(historyLevel: Int): Boolean = level(historyLevel).let { it.current < it.steps.size - 1 }

    /** Restores the step before the current one of [historyLevel]. */
    fun undo(historyLevel: Int) {
        synchronized(this) {
            val level = level(historyLevel)
            if (level.current <= 0) return
            level.current--
            level.steps[level.current].restore()
        }
        dispatchEvent("HistoryState.UNDO")
    }

    /** Restores the step after the current one of [historyLevel]. */
    fun redo(historyLevel: Int) {
        synchronized(this) {
            val level = level(historyLevel)
            if (level.current >= level.steps.size - 1) return
            level.current++
            level.steps[level.current].restore()
        }
        dispatchEvent("HistoryState.REDO")
    }
}
