/*
 * Picks a list of bitmap requests for a list layer, aiming for listLayer.getType() entries. It
 * keeps the layer's own items of level 2 or higher, fills the remaining slots with random
 * level-2-or-higher items from the group's source, and then repeats kept items if slots are still
 * empty. A null listLayer gives null, and a missing group or source returns the layer's items
 * unchanged.
 */
package com.renratro.android.obfuscated;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RandomFillSelector implements ItemResolver {

    @Override
    public List<BitmapRequest> getSuggestions(LayerGroup layerGroup, AbstractListLayer listLayer) {
        if (listLayer == null) {
            return null;
        }
        if ((layerGroup != null) && (layerGroup.getSource() != null)) {
            // getType() is used as the target number of entries.
            int itemCount = listLayer.getType();

            // Works on a copy, so removing low-level items leaves the layer's own list unchanged.
            List<BitmapRequest> suggestions = new LinkedList<>(listLayer.getItems());
            for (int i = suggestions.size() - 1; i >= 0; i--) {
                if ((suggestions.get(i)).getLevel() < 2) {
                    suggestions.remove(i);
                }
            }
            // This can be negative when more items are kept than the target, and the list is then
            // returned longer than the target without trimming.
            int needItemsCount = itemCount - suggestions.size();
            List<BitmapRequest> itemList = layerGroup
                    .getSource()
                    .getItems();
            List<BitmapRequest> freeItems = new ArrayList<>();
            for (BitmapRequest item : itemList) {

                if ((item.getLevel() >= 2) && (!suggestions.contains(item))) {
                    // This only stops collection when nothing was needed from the start, because
                    // needItemsCount does not change inside this loop.
                    if (needItemsCount <= 0) {
                        break;
                    }
                    freeItems.add(item);
                }
            }
            while ((needItemsCount > 0) && (freeItems.size() > 0)) {
                // Removes a random candidate so each source item is added at most once.
                suggestions.add(freeItems.remove((int) (Math.random() * freeItems.size())));
                needItemsCount--;
            }
            // The count is fixed before the loop, so each existing entry is repeated at most once.
            // Example: target 5 with 3 entries adds entries 0 and 1, giving 5. An empty list stays
            // empty.
            for (int i = 0, count = suggestions.size(); (i < count) && (needItemsCount > 0); needItemsCount--, i++) {
                suggestions.add(suggestions.get(i));
            }
            return suggestions;
        }
        return listLayer.getItems();
    }
}
