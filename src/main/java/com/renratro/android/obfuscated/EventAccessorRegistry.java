/*
 * Holds the shared class-to-accessor map taken from $EventAccessorMap and adds the accessor
 * classes for EditorActivity and MenuToolPanel when this class is initialised.
 */
package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class EventAccessorRegistry {
    /**
     * The same map instance as $EventAccessorMap.a, so entries put here are visible to every
     * reader of that field.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.a;

    static {
        // Touch the other accessor registries so their static initializers run first
        accessorMap.size();
        EventAccessorRegistry2.eventAccessorMap.size();
        FilterViewHolderAccessorMap.accessorMap.size();

        accessorMap.put(EditorActivity.class, EditorActivityEvents.class);
        accessorMap.put(MenuToolPanel.class, MenuToolPanelEvents.class);
    }
}
