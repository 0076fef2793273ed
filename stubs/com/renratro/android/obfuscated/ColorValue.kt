/*
 * Stand-in for the photo editor engine (no registry serves it): a colour value of the colour lists.
 */
package com.renratro.android.obfuscated

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

/** An ARGB colour. */
class ColorValue(@ColorInt val value: Int) : Parcelable {
    override fun equals(other: Any?) = other is ColorValue && other.value == value

    override fun hashCode() = value

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(value)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorValue> = object : Parcelable.Creator<ColorValue> {
            override fun createFromParcel(source: Parcel) = ColorValue(source.readInt())
            override fun newArray(size: Int): Array<ColorValue?> = arrayOfNulls(size)
        }
    }
}
