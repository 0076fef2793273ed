package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet

class EditorPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GlGround(context, attrs) {
    init {
        showState.l()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        val location = IntArray(2)
        // Screen position is re-read on every size change and passed with the new size before j()
        // runs.
        getLocationOnScreen(location)
        showState.a(location[0], location[1], width, height)
        showState.j()
    }

    fun pauseShowState() {
        showState.K()
    }

    fun resumeShowState() {
        showState.L()
    }

    fun releaseShowState() {
        showState.M()
    }
}
