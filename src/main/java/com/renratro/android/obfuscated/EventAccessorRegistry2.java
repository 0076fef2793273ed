/*
 * Adds a paint layer entry, when this class loads, to the shared event accessor map that the field
 * points to.
 */
package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.layer.PaintGlLayer;

public final class EventAccessorRegistry2 {
    public static final HashMap<Class<?>, Class<?>> eventAccessorMap = $EventAccessorMap.a;

    static {
        eventAccessorMap.size();

        eventAccessorMap.put(PaintGlLayer.class, PaintLayerEvent.class);
    }
}
