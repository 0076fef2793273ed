/*
 * Stand-in for the photo editor engine (no registry serves it): the view holders of the editor's
 * item lists. Only the members this project calls.
 */
package com.renratro.android.obfuscated;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The view holders of the editor's item lists. */
public final class ItemViewHolders {
    private ItemViewHolders() {
    }

    /** Binds an item of type [ITEM] to its view; [DATA] is what the holder loads for it off the main thread. */
    public abstract static class Holder<ITEM, DATA> extends RecyclerView.ViewHolder {
        protected Holder(View itemView) {
            super(itemView);
        }
    }
}
