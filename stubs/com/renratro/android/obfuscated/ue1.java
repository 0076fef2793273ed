/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class ue1 {
    /** ImageRectLoadHandler serves RoxLoadOperation. */
    public ue1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation", "com.renratro.android.obfuscated.ImageRectLoadHandler");
    }
}
