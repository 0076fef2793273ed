/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class ku1 {
    /** A registration of a subscriber that no built or excluded file names; it registers nothing. */
    public ku1(xj1 d) {
        // nothing known to register
    }
}
