/*
 * Stand-in for the photo editor engine (no registry serves it): a Parcelable that has no special
 * contents.
 */
package com.renratro.android.obfuscated

import android.os.Parcelable

interface ParcelWritable : Parcelable {
    override fun describeContents(): Int = 0
}
