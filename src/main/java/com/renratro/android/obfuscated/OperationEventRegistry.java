package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

/**
 * Registers the event accessors of the filter operations in the shared accessor map.
 */
public final class OperationEventRegistry {
    /**
     * This aliases the shared map, so the puts below are seen by every holder of
     * $EventAccessorMap.a.
     */
    public static final HashMap<Class<?>, Class<?>> eventAccessors = $EventAccessorMap.a;

    static {
        eventAccessors.size();
        // put replaces any accessor already mapped for these operation classes.
        eventAccessors.put(GlFilterOperation.class, GlFilterAccessor.class);
        eventAccessors.put(RoxFilterOperation.class, RoxFilterAccessor.class);
    }
}
