/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class qp1 {
    /** Runs the registrations of FilterViewHolderAccessorMap. */
    public qp1(xj1 d) {
        d.b("com.renratro.android.obfuscated.FilterViewHolderAccessorMap");
    }
}
