/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class dv1 {
    /** Runs the registrations of EventAccessorRegistry. */
    public dv1(xj1 d) {
        d.b("com.renratro.android.obfuscated.EventAccessorRegistry");
    }
}
