/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class jh1 {
    /** BrushToolEventListener serves BrushToolPanel. */
    public jh1(xj1 d) {
        d.a("ly.img.android.pesdk.ui.panels.BrushToolPanel", "com.renratro.android.obfuscated.BrushToolEventListener");
    }
}
