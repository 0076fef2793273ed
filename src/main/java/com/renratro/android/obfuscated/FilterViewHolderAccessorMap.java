package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * FilterViewHolderAccessorMap registers the accessor class of the ImageFilterViewHolder in the shared
 * accessor map. Its set up in a static context in this class.
 */
public final class FilterViewHolderAccessorMap {
    /**
     * This is the same map object as $EventAccessorMap.a, so this registration is seen by every
     * reader of that map.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.a;

    static {
        // Touch the other registries so their static initializers run first
        accessorMap.size();
        EventAccessorRegistry3.eventAccessors.size();
        OperationEventRegistry.eventAccessors.size();

        // Runs once, on the first initialization of this class.
        accessorMap.put(ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder.class, ImageFilterViewHolderAccessor.class);
    }
}
