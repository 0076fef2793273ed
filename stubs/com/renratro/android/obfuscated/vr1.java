/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class vr1 {
    /** PreviewDirtySynchrony serves RoxScreenOperation. */
    public vr1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation", "com.renratro.android.obfuscated.PreviewDirtySynchrony");
    }
}
