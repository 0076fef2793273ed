/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the entries of the
 * editor's item lists. Only the members this project calls.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A list entry: a name, an optional image, the layout it is shown in and the holder that binds it. */
public abstract class BaseItem implements Parcelable {
    @Nullable
    protected String name;
    @Nullable
    protected ImageSource imageSource;

    protected BaseItem() {
    }

    protected BaseItem(@Nullable String name) {
        this(name, null);
    }

    /** The name is the string resource [nameRes], read through the app context. */
    protected BaseItem(@StringRes int nameRes) {
        this(AppContextHolder.getAppContext().getString(nameRes));
    }

    protected BaseItem(@Nullable String name, @Nullable ImageSource imageSource) {
        this.name = name;
        this.imageSource = imageSource;
    }

    protected BaseItem(Parcel in) {
        this.name = in.readString();
        this.imageSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public ImageSource getImageSource() {
        return imageSource;
    }

    /** The layout the list shows this item in. */
    public abstract int getLayoutId();

    /** The view holder class that binds this item to its layout. */
    public abstract Class<? extends ItemViewHolders.Holder> getViewHolderClass();

    public boolean isSelectable() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isRemovable() {
        return false;
    }

    /** An icon drawn by the item itself, [target] pixels wide; items shown by their image have none. */
    @Nullable
    public Bitmap createIcon(int target) {
        return null;
    }

    @Nullable
    public Bitmap getIconBitmap() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(imageSource, flags);
    }
}
