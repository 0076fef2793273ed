/*
 * Stand-in for the photo editor engine (no registry serves it): the slider the camera screen sets
 * the filter intensity with. Only the members this project calls.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * A slider over the range [min]..[max] in a number of steps; [neutralStartPoint] is the value where
 * the setting has no effect and [snapValue] the one the thumb snaps to.
 */
class SeekSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    private var min = 0f
    private var max = 1f
    private var listener: a? = null

    var value: Float
        get() = min + (max - min) * progress / getMax()
        set(value) {
            progress = Math.round((value - min) / (max - min) * getMax())
        }

    var snapValue = 0f
    var neutralStartPoint = 0f

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onValueChanged(this@SeekSlider, value)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onReleased(this@SeekSlider, value)
            }
        })
    }

    /** Sets the range of the values. */
    fun setRange(min: Float, max: Float) {
        this.min = min
        this.max = max
    }

    fun setSteps(steps: Int) {
        setMax(steps)
    }

    fun setOnSeekBarChangeListener(listener: a?) {
        this.listener = listener
    }

    /** Told of the slider's moves: [onValueChanged] while it moves, [onReleased] when it is let go. */
    interface a {
        fun onValueChanged(seekBar: SeekSlider, value: Float)
        fun onReleased(seekBar: SeekSlider, value: Float)
    }
}
