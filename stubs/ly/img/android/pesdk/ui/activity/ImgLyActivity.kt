/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the editor's screens.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.renratro.android.obfuscated.StateHandlerOwner
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** An editor screen: its views find the session's [stateHandler] through their context. */
open class ImgLyActivity : AppCompatActivity(), StateHandlerOwner {
    override val stateHandler: StateHandler by lazy { StateHandler(this) }

    companion object {
        /** An inflater for [context], themed with the style the theme's [defStyleAttr] names, if any. */
        @JvmStatic
        fun a(context: Context, defStyleAttr: Int): LayoutInflater {
            val style = TypedValue()
            val themed = defStyleAttr != 0 && context.theme.resolveAttribute(defStyleAttr, style, true) && style.resourceId != 0
            return LayoutInflater.from(if (themed) ContextThemeWrapper(context, style.resourceId) else context)
        }
    }
}
