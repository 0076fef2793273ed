/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class re1 {
    /** ExportStartSynchrony serves VideoState. */
    public re1(xj1 d) {
        d.a("ly.img.android.pesdk.backend.model.state.VideoState", "com.renratro.android.obfuscated.ExportStartSynchrony");
    }
}
