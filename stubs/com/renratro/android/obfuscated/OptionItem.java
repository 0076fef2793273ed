/*
 * Stand-in for the photo editor engine (no registry serves it): a button of a tool's option bars,
 * named by a number that the tool panel acts on. Only the members this project calls.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.OptionViewHolder;

/** An option with the id [getId], a name and an icon. */
public class OptionItem extends BaseItem {
    private final int id;

    public OptionItem(int id) {
        this.id = id;
    }

    public OptionItem(int id, @Nullable String name, @Nullable ImageSource imageSource) {
        super(name, imageSource);
        this.id = id;
    }

    public OptionItem(int id, @StringRes int nameRes, @Nullable ImageSource imageSource) {
        this(id, AppContextHolder.getAppContext().getString(nameRes), imageSource);
    }

    protected OptionItem(Parcel in) {
        super(in);
        this.id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public Class<? extends ItemViewHolders.Holder> getViewHolderClass() {
        return OptionViewHolder.class;
    }

    /** Whether a click switches the option on and off. */
    public boolean isToggleable() {
        return false;
    }

    /** Called when the option is bound to its view [item]. */
    public void onBind(View item) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
    }
}
