/*
 * Abstract list item identified by a string key. The key serves as the item's id, decides equality
 * and hashing, and is used to look up the matching entry in an AssetCatalog. Constructors that
 * take a string resource id resolve it at once through the application context. Parcelling writes
 * the key after the superclass fields, and the Parcel constructor reads them back in that same
 * order.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public abstract class KeyedItem extends AbstractIdItem {
    @NonNull
    public final String key;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The title becomes the key; description and source are passed on to the superclass.
     */
    public KeyedItem(String title, @Nullable String description, @Nullable ImageSource source) {
        super(description, source);
        this.key = title;
    }

    /**
     * The description resource is resolved immediately, so AppContextHolder must already hold a
     * context when this runs.
     */
    public KeyedItem(String title, @StringRes int description, @Nullable ImageSource source) {
        this(title, AppContextHolder.getAppContext().getString(description), source);
    }

    public KeyedItem(String title, @StringRes int description) {
        this(title, description, null);
    }

    public KeyedItem(String title, @Nullable String description) {
        this(title, description, null);
    }

    public KeyedItem(String title) {
        this(title, null);
    }

    @Nullable
    public <T extends UiItem> T resolve(AssetCatalog<T> assets) {
        return assets.findById(getKey());
    }

    /**
     * Equality requires the same runtime class, so two different subclasses with equal keys are
     * not equal. hashCode uses the key alone, which keeps it consistent with this rule.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return getKey().equals(((KeyedItem) object).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @NonNull
    public String getKey() {
        return this.key;
    }

    /** A keyed item is found by its key. */
    @Override
    public String getId() {
        return this.key;
    }

    /**
     * Reads the superclass fields first and the key last, mirroring writeToParcel; changing either
     * order breaks unparcelling.
     */
    public KeyedItem(Parcel in) {
        super(in);
        this.key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
    }
}
