/*
 * Stand-in for the photo editor engine (no registry serves it): an image of a frame edge, as a layer that can travel in a parcel.
 */
package com.renratro.android.obfuscated

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/** The image [source] of one piece of a frame edge. */
class ImageSourceLayer(val source: ImageSource) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(source, flags)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageSourceLayer> = object : Parcelable.Creator<ImageSourceLayer> {
            override fun createFromParcel(source: Parcel) =
                ImageSourceLayer(source.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<ImageSourceLayer?> = arrayOfNulls(size)
        }
    }
}
