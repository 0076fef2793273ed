/*
 * Stand-in for the photo editor engine (no registry serves it): the crop configuration of the
 * editor's UI. Only the members this project calls.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** Whether the editor opens on the transform tool to make the user crop. */
class UiConfigAspect @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    enum class ForceCrop { SHOW_TOOL_NEVER, SHOW_TOOL_ALWAYS, SHOW_TOOL_WHEN_CROP_UNMATCHED }

    var forceCrop: ForceCrop by SettingDelegate(
        ForceCrop.SHOW_TOOL_NEVER, ForceCrop::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null
    )
}
