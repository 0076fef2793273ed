package com.renratro.android.obfuscated;

/**
 * A list entry that tells which kind of item it is, so a list can pick the view for it.
 */
public interface Item {
    int getItemType();
}
