/*
 * Binds a crop option to a cell that shows a label plus either an icon or an aspect-ratio preview.
 * A ToggleAspectItem is unwrapped to its current item before binding. Clicking an already selected
 * toggle advances it with selectNext and requests a rebind through dispatchInvalidate, before the
 * usual selection and click dispatch. Icon items take their image source directly and get no async
 * bitmap; other items get a density-scaled bitmap in the icon view, and the aspect view shows
 * their ratio unless it is free-form.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.renratro.android.obfuscated.CropAspectAsset
import com.renratro.android.obfuscated.AssetCatalog
import com.renratro.android.obfuscated.FreeCropOption
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.MathHelper
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.view.CropAspectView
import ly.img.android.pesdk.ui.widgets.ImageSourceView

@Keep
open class CropViewHolder @Keep constructor(v: View) : ItemViewHolders.Holder<FreeCropOption, Bitmap>(v), View.OnClickListener {
    val contentHolder: View = v.findViewById<View>(R.id.contentHolder).apply {
        setOnClickListener(this@CropViewHolder)
    }


    private val textView: TextView? = v.findViewById(R.id.label)
    private val iconView: ImageSourceView? = v.findViewById(R.id.icon)
    private val aspectImage: CropAspectView? = v.findViewById(R.id.aspectImage)

    var currentItemData: FreeCropOption? = null

    override fun onClick(view: View) {
        // Only a tap on the cell that is already selected cycles a toggle item; the first tap just
        // selects it.
        if (contentHolder.isSelected) {
            (currentItemData as? ToggleAspectItem)?.let {
                it.selectNext()
                dispatchInvalidate()
            }
        }
        dispatchSelection()
        dispatchOnItemClick()
    }


    override fun setSelectedState(isSelected: Boolean) {
        contentHolder.isSelected = isSelected
    }

    /**
     * Icon items return null, so no bitmap is built; other items get round(64 × uiDensity) pixels,
     * for example 96 at density 1.5.
     */
    override fun createAsyncData(item: FreeCropOption): Bitmap? =
            if (item.isIconItem) null else item.createIcon(MathHelper.roundToInt(64 * uiDensity))

    override fun bindData(rawItem: FreeCropOption) {
        // The raw toggle item is kept so onClick can call selectNext on it; only the displayed
        // values come from its current item.
        currentItemData = rawItem
        var data = rawItem
        if (data is ToggleAspectItem) {
            data = (data as ToggleAspectItem).getCurrentItem()
        }

        textView?.text = data.getCropLabel(cropAspectAssets)
        if (data.isIconItem) {
            iconView?.setImageSource(data.getImageSource())
            // INVISIBLE keeps the aspect view's layout space, so the cell does not change size
            // between icon and aspect items.
            aspectImage?.visibility = View.INVISIBLE
        } else {
            aspectImage?.apply {
                // An option with no matching asset in the catalog falls back to free crop, which
                // hides the aspect view below.
                val aspectCropAsset: CropAspectAsset = data.resolve(cropAspectAssets)
                    ?: CropAspectAsset.FREE_CROP
                if (aspectCropAsset.isFreeAspect) {
                    visibility = View.INVISIBLE
                } else {
                    setAspect(aspectCropAsset.aspect)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun bindData(item: FreeCropOption, bitmap: Bitmap) {
        // The async bitmap always goes to the icon view, never to the aspect view.
        iconView?.setImageBitmap(bitmap)
    }

    private val cropAspectAssets: AssetCatalog<CropAspectAsset>
    private val assetConfig: AssetConfig


    init {
        assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
        cropAspectAssets = assetConfig.getAssetList(CropAspectAsset::class.java)
    }


}
