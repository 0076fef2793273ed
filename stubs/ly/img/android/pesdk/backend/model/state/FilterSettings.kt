/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the filter tool.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.FilterBase
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** The filter laid over the image and how strongly (locked by the filter feature's licence check). */
class FilterSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    private var filterValue: FilterBase? by SettingDelegate(
        null, FilterBase::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.FILTER"), null, null, null, null
    )
    private var intensityValue: Float? by SettingDelegate(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.INTENSITY"), null, null, null, null
    )

    /** The filter; null: none. */
    fun getFilter(): FilterBase? = filterValue

    fun setFilter(filter: FilterBase?) {
        filterValue = filter
    }

    /** The filter's opacity, 0 to 1. */
    var intensity: Float
        get() = intensityValue ?: 1f
        set(value) {
            intensityValue = value
        }

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.FILTER)
}
