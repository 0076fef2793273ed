/*
 * List item for a text design: it adds no state to KeyedItem, is always selectable, and names
 * TextDesignViewHolder and its layout for display. Writing to and reading from a Parcel both
 * delegate entirely to KeyedItem, so the two stay symmetric, and CREATOR rebuilds items through
 * the Parcel constructor.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.TextDesignViewHolder;

public class TextDesignItem extends KeyedItem {
    /**
     * Required for Parcelable; newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<TextDesignItem> CREATOR = new Parcelable.Creator<TextDesignItem>() {
        @Override
        public TextDesignItem createFromParcel(Parcel parcel) {
            return new TextDesignItem(parcel);
        }

        @Override
        public TextDesignItem[] newArray(int i) {
            return new TextDesignItem[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public TextDesignItem(String str, @StringRes int i, ImageSource imageSource) {
        super(str, i, imageSource);
    }

    public TextDesignItem(String str, String str2, ImageSource imageSource) {
        super(str, str2, imageSource);
    }

    @Override
    @NonNull
    public Class<? extends ItemViewHolders.Holder> getViewHolderClass() {
        return TextDesignViewHolder.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_text_design;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes no fields of its own; any field added here must also be read in the Parcel
        // constructor, in the same order.
        super.writeToParcel(parcel, i);
    }

    public TextDesignItem(Parcel parcel) {
        super(parcel);
    }
}
