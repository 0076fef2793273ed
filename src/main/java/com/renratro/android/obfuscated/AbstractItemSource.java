/*
 * Base for sources that expose FilterItem objects both as one list and grouped by string key;
 * subclasses implement bind to hand them to an ItemVisitor.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class AbstractItemSource {
    public List<FilterItem> items;
    public Map<String, List<FilterItem>> itemsByKey;

    /**
     * The context is neither stored nor used here.
     */
    public AbstractItemSource(Context context) {
    }

    public abstract void bind(ItemVisitor visitor);
}
