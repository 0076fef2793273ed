/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class ze1 {
    /** Runs the registrations of EventAccessorRegistry3. */
    public ze1(xj1 d) {
        d.b("com.renratro.android.obfuscated.EventAccessorRegistry3");
    }
}
