/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the assets and UI
 * entries kept in an AssetCatalog. Only the members this project calls.
 */
package com.renratro.android.obfuscated

import android.os.Parcel
import android.os.Parcelable

/** An asset or UI entry, found by its [id]; subclasses parcel their own fields after it. */
abstract class UiItem(val id: String) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    /** The class whose catalogue holds this item; subclasses of an asset type share its catalogue. */
    open fun getConfigType(): Class<out UiItem> = javaClass

    /** Readies the asset before its first use; an asset that needs no work does nothing. */
    open fun prepare() {}

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }
}
