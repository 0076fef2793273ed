/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber registrations that
 * IMGLYEvents looks objects up in.
 */
package com.renratro.android.obfuscated;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;

public final class rh {
    /** The same map object as $EventAccessorMap.a, which the registries fill. */
    public static final HashMap<Class<?>, Class<?>> a = $EventAccessorMap.a;

    private rh() {
    }
}
