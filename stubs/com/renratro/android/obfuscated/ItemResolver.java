/*
 * Stand-in for the editor engine's item resolver (the engine is not rebuilt): chooses the items a
 * list layer shows when its own do not do.
 */
package com.renratro.android.obfuscated;

import java.util.List;

public interface ItemResolver {
    List<BitmapRequest> getSuggestions(LayerGroup layerGroup, AbstractListLayer listLayer);
}
