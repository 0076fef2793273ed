/*
 * Stand-in for the photo editor engine (no registry serves it): an entry of the crop tool's aspect
 * list. Only the members this project calls.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** A crop aspect in the list: found by the id of its [CropAspectAsset], shown by its name or icon. */
public abstract class CropOption extends AbstractIdItem {
    private final String key;

    protected CropOption(String key) {
        super((String) null, null);
        this.key = key;
    }

    protected CropOption(String key, @StringRes int name) {
        this(key, name, null);
    }

    protected CropOption(String key, String name) {
        super(name, null);
        this.key = key;
    }

    protected CropOption(String key, @StringRes int name, @Nullable ImageSource icon) {
        super(name, icon);
        this.key = key;
    }

    protected CropOption(Parcel in) {
        super(in);
        key = in.readString();
    }

    @Override
    public String getId() {
        return key;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /** The asset of [catalog] this option stands for. */
    @Nullable
    public <T extends UiItem> T resolve(AssetCatalog<T> catalog) {
        return catalog.findById(getId());
    }

    /** Shown by its icon rather than by its aspect. */
    public boolean isIconItem() {
        return imageSource != null;
    }

    public boolean isFreeCrop() {
        return false;
    }

    /** Stands for several aspects, one after the other. */
    public boolean isToggleable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(key);
    }
}
