/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the GL layers that draw
 * the layer settings on the editor's preview. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.layer.base

import com.renratro.android.obfuscated.TouchEvent
import ly.img.android.pesdk.backend.model.state.EditorShowState

/** A layer drawn on a stage whose size it is told; it may take the touches on the preview. */
abstract class GlLayerBase {
    protected var stageWidth = 0
        private set
    protected var stageHeight = 0
        private set

    /** Whether the layer has not been told a stage size yet. */
    open fun needsResize(): Boolean = stageWidth <= 0 || stageHeight <= 0

    open fun applySize(width: Int, height: Int) {
        stageWidth = width
        stageHeight = height
    }

    /** The preview's transformation changed. */
    abstract fun a(showState: EditorShowState)

    /** Whether the layer takes the gesture [event] starts (a layer pick on it). */
    abstract fun tryStartTouch(event: TouchEvent): Boolean

    abstract fun handleTouch(event: TouchEvent)

    /** The layer lets go of its GL objects. */
    abstract fun detach()
}
