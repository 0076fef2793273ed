/*
 * Stand-in for the photo editor engine (no registry serves it): the filters the filter list offers.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.FilterItem
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/** The entries of the filter list. */
class UiConfigFilter @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    val filterList: DataSourceIdItemList<FilterItem> by SettingDelegate(
        DataSourceIdItemList<FilterItem>(), DataSourceIdItemList::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null
    )
}
