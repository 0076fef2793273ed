package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;

public final class EventAccessorRegistry3 {
    /**
     * This holds the same map object as $EventAccessorMap.a. Entries put through either name show
     * in both.
     */
    public static final HashMap<Class<?>, Class<?>> eventAccessors = $EventAccessorMap.a;

    static {
        // Touching the other registries makes sure their static initializers have run.
        OperationEventRegistry.eventAccessors.size();
        $EventAccessorMap.a.size();
    }
}
