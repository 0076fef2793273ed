package com.renratro.android.obfuscated;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator for the horizontal panels (throwbacks, explore): new and removed cards fade
 * slowly and the remaining ones slide into place, while a card that only changed is redrawn
 * without a fade, so reloading a thumbnail doesn't flash the card.
 */
public class ThrowbackItemAnimator extends RecyclerView.ItemAnimator {
    public ThrowbackItemAnimator() {
        setAddDuration(300);
        setRemoveDuration(300);
        setMoveDuration(300);
        setChangeDuration(0);
    }
}
