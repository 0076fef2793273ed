/*
 * Stand-in for the photo editor engine (no registry serves it): the colour adjustment tool's panel.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import android.widget.SeekBar
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import kotlin.reflect.KMutableProperty1

/** Its slider sets the chosen adjustment of [settings] (-1 to 1) and follows the settings' changes. */
class AdjustmentToolPanel(
    stateHandler: StateHandler,
    private val settings: ColorAdjustmentSettings
) : AbstractToolPanel(stateHandler) {
    constructor(stateHandler: StateHandler) : this(stateHandler, stateHandler[ColorAdjustmentSettings::class])

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_adjust

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(ColorAdjustmentSettings::class.java)

    /** The adjustment the slider sets. */
    var adjustment: KMutableProperty1<ColorAdjustmentSettings, Float> = ColorAdjustmentSettings::brightness
        set(value) {
            field = value
            onSettingsChanged()
        }

    private var slider: SeekBar? = null

    override fun onAttached(context: Context, openingView: View) {
        super.onAttached(context, openingView)
        slider = openingView.findViewById<SeekBar>(R.id.seekBar).apply {
            max = 2 * STEPS
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val value = (progress - STEPS) / STEPS.toFloat()
                    if (adjustment.get(settings) != value) adjustment.set(settings, value)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        onSettingsChanged()
    }

    /** The settings changed (AdjustmentToolPanelAccessor calls it): the slider shows the value. */
    fun onSettingsChanged() {
        slider?.progress = Math.round(adjustment.get(settings) * STEPS) + STEPS
    }

    private companion object {
        const val STEPS = 100
    }
}
