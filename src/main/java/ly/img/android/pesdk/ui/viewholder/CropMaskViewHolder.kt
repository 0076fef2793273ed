/*
 * Binds a crop option to a list cell that shows a text label and a mask preview bitmap. bindData
 * stores the item, sets the label from the option's crop label and makes the mask image visible.
 * createAsyncData builds a density-scaled icon bitmap, and the two-argument bindData places a
 * bitmap into the mask image. A click on the cell dispatches selection and then the item click,
 * and the asset catalog used for labels is loaded once in init.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.renratro.android.obfuscated.AspectCropOption
import com.renratro.android.obfuscated.AssetCatalog
import com.renratro.android.obfuscated.CropAspectAsset
import com.renratro.android.obfuscated.FreeCropOption
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.MathHelper
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.view.CropMaskView

@Keep
open class CropMaskViewHolder @Keep constructor(v: View) : ItemViewHolders.Holder<FreeCropOption, Bitmap>(v), View.OnClickListener {
    /**
     * Clicks and the selected look both live on this outer view, not on the label or image.
     */
    val contentHolder: View = v.findViewById<View>(R.id.contentHolder).apply {
        setOnClickListener(this@CropMaskViewHolder)
    }


    /**
     * Either view may be absent from the inflated layout, so every use goes through a safe call.
     */
    private val textView: TextView? = v.findViewById(R.id.label)
    private val maskImage: CropMaskView? = v.findViewById(R.id.aspectImage)

    var currentItemData: FreeCropOption? = null

    override fun onClick(view: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }


    override fun setSelectedState(isSelected: Boolean) {
        contentHolder.isSelected = isSelected
    }

    override fun bindData(rawItem: FreeCropOption) {
        this.currentItemData = rawItem
        // Only an AspectCropOption has a label here; any other option casts to null, which sets
        // the label to null and clears text left by a recycled cell.
        val aspectOption = rawItem as? AspectCropOption

        textView?.text = aspectOption?.getCropLabel(cropAspectAssets)
        maskImage?.visibility = View.VISIBLE
    }

    /**
     * The size is 64 scaled by density and rounded, for example 64 × 2.0 gives 128 px; a null item
     * yields no bitmap.
     */
    override fun createAsyncData(item: FreeCropOption?): Bitmap? =
            item?.createIcon(MathHelper.roundToInt(64 * uiDensity))

    /**
     * The async preview goes into the mask image.
     */
    override fun bindData(item: FreeCropOption, bitmap: Bitmap) {
        maskImage?.setImageBitmap(bitmap)
    }


    private val cropAspectAssets: AssetCatalog<CropAspectAsset>
    private val assetConfig: AssetConfig


    /**
     * Both fields are read once per holder through stateHandler, and every later bindData looks
     * labels up in this catalog.
     */
    init {
        assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
        cropAspectAssets = assetConfig.getAssetList(CropAspectAsset::class.java)
    }


}
