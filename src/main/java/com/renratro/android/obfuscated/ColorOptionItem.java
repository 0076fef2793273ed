/*
 * A list item that carries one ColorValue and is shown through a color view holder with a color
 * list-item layout. It is parcelable, so it can be passed between components. Its icon is a
 * single-pixel bitmap of the color. Equality and hashing depend only on that color, so two items
 * with different names but the same color compare equal.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.renratro.android.mediabackup.vault.R;

import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public class ColorOptionItem extends BaseItem {
    /**
     * Rebuilds items through the Parcel constructor, which must read fields in the same order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ColorOptionItem> CREATOR = new Parcelable.Creator<ColorOptionItem>() {
        @Override
        public ColorOptionItem createFromParcel(Parcel in) {
            return new ColorOptionItem(in);
        }

        @Override
        public ColorOptionItem[] newArray(int size) {
            return new ColorOptionItem[size];
        }
    };
    public ColorValue color;

    @Override
    public Bitmap createIcon(int target) {
        int color = this.color.getValue();
        // The array holds two copies of the color, but a 1x1 bitmap reads only the first, so the
        // result is a single ARGB pixel of the color's int value.
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public Bitmap getIconBitmap() {
        return createIcon(1);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Only the color is compared, so it must be non-null on this item; hashCode below uses the
        // same field, which keeps the two consistent.
        return (o instanceof ColorOptionItem) && this.color.equals(((ColorOptionItem) o).color);
    }

    @Override
    public int hashCode() {
        return this.color.hashCode();
    }

    public ColorValue getColor() {
        return this.color;
    }

    @Override
    @NonNull
    public Class<? extends ItemViewHolders.Holder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields are written first and the color second; the Parcel constructor reads
        // them back in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getColor(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ColorOptionItem(Parcel in) {
        super(in);
        this.color = (ColorValue) in.readParcelable(ColorValue.class.getClassLoader());
    }

    public ColorOptionItem(String name, ColorValue color) {
        super(name);
        this.color = color;
    }

    public ColorOptionItem(@StringRes int nameId, ColorValue color) {
        super(nameId);
        this.color = color;
    }
}
