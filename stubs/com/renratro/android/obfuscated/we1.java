/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class we1 {
    /** TransformSettingsHandler serves FrameToolPanel. */
    public we1(xj1 d) {
        d.a("ly.img.android.pesdk.ui.panels.FrameToolPanel", "com.renratro.android.obfuscated.TransformSettingsHandler");
    }
}
