/*
 * Stand-in for the photo editor engine (no registry serves it): a list entry found by a string id
 * (see DataSourceIdItemList).
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A list entry with a string id. */
public abstract class AbstractIdItem extends BaseItem {

    protected AbstractIdItem(@Nullable String name, @Nullable ImageSource imageSource) {
        super(name, imageSource);
    }

    protected AbstractIdItem(@StringRes int nameRes, @Nullable ImageSource imageSource) {
        super(AppContextHolder.getAppContext().getString(nameRes), imageSource);
    }

    protected AbstractIdItem(Parcel in) {
        super(in);
    }

    /** The id the item is found by. */
    public abstract String getId();
}
