/*
 * Stand-in for the editor engine's item source (the engine is not rebuilt): the images a layer
 * group draws from, in order.
 */
package com.renratro.android.obfuscated;

import java.util.List;

public class ClipItemSource {
    public final List<BitmapRequest> items;

    public ClipItemSource(List<BitmapRequest> items) {
        this.items = items;
    }

    public List<BitmapRequest> getItems() {
        return items;
    }
}
