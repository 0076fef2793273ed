/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class wp1 {
    /** OverlayLayerSynchrony serves OverlayGlLayer. */
    public wp1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.layer.OverlayGlLayer", "com.renratro.android.obfuscated.OverlayLayerSynchrony");
    }
}
