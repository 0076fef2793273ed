/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class hf1 {
    /** TransformEventSubscriber serves EventTarget. */
    public hf1(xj1 d) {
        d.a("com.renratro.android.obfuscated.EventTarget", "com.renratro.android.obfuscated.TransformEventSubscriber");
    }
}
