/*
 * Adds no members to ViewHolderDelegate; it only gives the same contract a second name.
 */
package com.renratro.android.obfuscated;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderBinder<VH extends RecyclerView.ViewHolder> extends ViewHolderDelegate<VH> {
}
