/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the editor's screens.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.renratro.android.obfuscated.StateHandlerOwner
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** An editor screen: its views find the session's [stateHandler] through their context. */
open class ImgLyActivity : AppCompatActivity(), StateHandlerOwner {
    override val stateHandler: StateHandler by lazy { StateHandler(this) }
    private val resultCallbacks = HashMap<Int, ActivityResultCallback>()

    /** What a screen started for a result does with it. */
    fun interface ActivityResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }

    /** Starts [intent] and hands its result to [callback]. */
    fun startActivityForResult(intent: Intent, callback: ActivityResultCallback) {
        val requestCode = RESULT_REQUEST_CODES + resultCallbacks.size
        resultCallbacks[requestCode] = callback
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("the platform's result call")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks.remove(requestCode)
        if (callback != null) callback.onResult(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val RESULT_REQUEST_CODES = 0x4d00

        /** An inflater for [context], themed with the style the theme's [defStyleAttr] names, if any. */
        @JvmStatic
        fun a(context: Context, defStyleAttr: Int): LayoutInflater {
            val style = TypedValue()
            val themed = defStyleAttr != 0 && context.theme.resolveAttribute(defStyleAttr, style, true) && style.resourceId != 0
            return LayoutInflater.from(if (themed) ContextThemeWrapper(context, style.resourceId) else context)
        }
    }
}
