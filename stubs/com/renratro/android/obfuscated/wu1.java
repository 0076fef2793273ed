/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class wu1 {
    /** FrameEventHandler serves FrameSettings. */
    public wu1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.model.state.FrameSettings", "com.renratro.android.obfuscated.FrameEventHandler");
    }
}
