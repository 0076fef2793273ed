/*
 * Adds an enabled flag to an option item and applies it to the views when the item gets bound.
 * Each constructor that takes a drawable resource id wraps it in an ImageSource and passes it to
 * one of the two ImageSource constructors. setEnabled only changes the flag, so the views reflect
 * a new value after the next bind. Unlike the aspect toggle, this item reports itself as not
 * toggleable.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.LayoutResIds
import com.renratro.android.obfuscated.ViewUtils
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An [OptionItem] that can be enabled or disabled.
 * A disabled option is shown as disabled when it gets bound.
 */
open class ToggleOption : OptionItem {

    /**
     * Starts as true, and every constructor except the parcel one overwrites it with its enable
     * argument.
     */
    private var enabled = true

    /**
     * See [OptionItem]
     */
    @JvmOverloads
    constructor(id: Int, @DrawableRes imageResId: Int, enable: Boolean = true)
            : this(id, "", ImageSource.create(imageResId), enable)

    /**
     * See [OptionItem]
     */
    @JvmOverloads
    constructor(id: Int, name: String, @DrawableRes imageResId: Int, enable: Boolean = true)
            : this(id, name, ImageSource.create(imageResId), enable)

    /**
     * See [OptionItem]
     */
    @JvmOverloads
    constructor(
        id: Int,
        nameResId: Int,
        @DrawableRes imageResId: Int,
        enable: Boolean = true
    )
            : this(id, nameResId, ImageSource.create(imageResId), enable)


    /**
     * See [OptionItem]
     */
    @JvmOverloads
    constructor(id: Int, name: String, imageSource: ImageSource, enable: Boolean = true)
            : super(id, name, imageSource) {
        enabled = enable
    }

    /**
     * See [OptionItem]
     */
    @JvmOverloads
    constructor(id: Int, nameResId: Int, imageSource: ImageSource, enable: Boolean = true) : super(id, nameResId, imageSource) {
        enabled = enable
    }

    override fun getLayoutId(): Int = LayoutResIds.imgly_list_item_quick_option

    override fun isToggleable(): Boolean = false

    override fun onBind(item: View) {
        super.onBind(item)
        // Every view visited here becomes non-focusable and takes the enabled state, so a disabled
        // option shows as disabled in all its child views.
        ViewUtils.forEachView(item, false) {
            it.isFocusable = false
            it.isEnabled = isEnabled()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enabled flag is not read from the parcel, so a re-created option keeps the default true.
     */
    constructor(source: Parcel) : super(source)

    companion object {
        /** See [Parcelable.Creator]  */
       @JvmField
        val CREATOR: Parcelable.Creator<ToggleOption> = object : Parcelable.Creator<ToggleOption> {
            override fun createFromParcel(source: Parcel) = ToggleOption(source)

            override fun newArray(size: Int): Array<ToggleOption?> = arrayOfNulls(size)
        }
    }

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled() = this.enabled
}
