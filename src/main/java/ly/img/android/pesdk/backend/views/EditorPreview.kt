/*
 * A GlGround view that passes its lifecycle and on-screen placement to showState: it reports being
 * shown on construction, updates the stage rect on each resize, and offers pass-through pause,
 * resume and release calls.
 */
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet

class EditorPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GlGround(context, attrs) {
    init {
        showState.onPreviewShown()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        val location = IntArray(2)
        // These are screen coordinates, not coordinates relative to the parent.
        getLocationOnScreen(location)
        showState.setStageRect(location[0], location[1], width, height)
        showState.onStageResized()
    }

    fun pauseShowState() {
        showState.onPause()
    }

    fun resumeShowState() {
        showState.onResume()
    }

    fun releaseShowState() {
        showState.onRelease()
    }
}
