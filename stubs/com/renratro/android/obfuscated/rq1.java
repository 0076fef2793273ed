/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class rq1 {
    /** TransformationLayer serves GlLayerBase. */
    public rq1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.layer.base.GlLayerBase", "com.renratro.android.obfuscated.TransformationLayer");
    }
}
