package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

/**
 * ToolPanelAccessorMap registers the accessor class of the AdjustmentToolPanel in the shared
 * accessor map. Its set up in a static context in this class.
 */
public final class ToolPanelAccessorMap {
    /**
     * This is the same map object as $EventAccessorMap.a, so the put below lands in the shared
     * map.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = $EventAccessorMap.a;

    static {
        // Touch the other registries so their static initializers run first
        OperationEventRegistry.eventAccessors.size();
        EventAccessorRegistry3.eventAccessors.size();
        $EventAccessorMap.a.size();

        // Runs once, the first time this class is initialized.
        accessorMap.put(ly.img.android.pesdk.ui.panels.AdjustmentToolPanel.class, AdjustmentToolPanelAccessor.class);
    }
}
