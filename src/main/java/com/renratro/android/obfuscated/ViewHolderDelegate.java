/*
 * Contract for an item that creates and binds its own ViewHolder for a MediaAdapter, with its
 * layout resource and an optional id.
 */
package com.renratro.android.obfuscated;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface to have a ViewHolder bind itself
 */
public interface ViewHolderDelegate<VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(View v, MediaAdapter owner);

    void bindViewHolder(VH h, int position, MediaAdapter owner);

    int getLayoutRes();

    @Nullable
    Object getId();

    @Override
    int hashCode();
}
