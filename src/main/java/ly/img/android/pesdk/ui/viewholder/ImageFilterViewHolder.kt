/*
 * Binds a filter item to a cell with a name label, a live filter preview and an intensity
 * percentage that is shown only while the cell is selected. bindData resolves the item against the
 * FilterBase asset list, hands a resolved filter to the preview and records whether that filter is
 * an Intensity filter. setSelectedState uses that flag to show or hide the value text.
 * onValueChanged rewrites that text from the current FilterSettings. The Void type parameter means
 * no async data is produced.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.MainThread
import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.FilterBase
import com.renratro.android.obfuscated.FilterItem
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.PesdkResourceIds
import com.renratro.android.obfuscated.ViewIds
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.FilterPreviewView

@Keep
open class ImageFilterViewHolder @Keep constructor(v: View) : ItemViewHolders.Holder<FilterItem, Void>(v), View.OnClickListener {
    val contentHolder: View = v.findViewById(ViewIds.contentHolder)
    val labelTextView: TextView? = v.findViewById(ViewIds.label)
    val valueTextView: TextView? = v.findViewById(ViewIds.value)
    val filterPreviewView: FilterPreviewView? = v.findViewById(R.id.filterPreview)

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    @MainThread
    open fun onValueChanged(filterSettings: FilterSettings) {
        if (valueTextView != null) {
            // Intensity is scaled to a whole percentage before formatting, for example 0.756 × 100
            // = 75.6, which rounds to 76.
            val str = AppContextHolder.getAppContext().getString(PesdkResourceIds.pesdk_filter_text_intensityValue, Math.round(filterSettings.intensity * 100))
            valueTextView.text = str
        }
    }

    override fun setSelectedState(isSelected: Boolean) {
        // INVISIBLE rather than GONE keeps the cell's layout from shifting when selection toggles;
        // the value shows only for a selected Intensity filter.
        valueTextView?.visibility = if (isSelected && showValue) View.VISIBLE else View.INVISIBLE
        contentHolder.isSelected = isSelected
    }

    override fun bindData(item: FilterItem) {
        labelTextView?.text = item.name

        // When resolve returns null, the preview is left as it was.
        item.resolve(assetConfig.getAssetList(FilterBase::class.java))?.let {
            filterPreviewView?.let { preview ->
                preview.setFilter(it)
                preview.updatePreview()
            }
        }

        val filter: FilterBase? = item.resolve(assetConfig.getAssetList(FilterBase::class.java))
        // setSelectedState reads this flag, so a new value takes effect at the next
        // selection-state update.
        showValue = filter is FilterBase.Intensity
    }

    private var showValue: Boolean = false

    private val assetConfig: AssetConfig = stateHandler.getStateModel(AssetConfig::class.java)

}
