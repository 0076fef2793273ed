/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class gq1 {
    /** ColorPipetteEventHandler serves ColorOptionToolPanel. */
    public gq1(xj1 d) {
        d.a("ly.img.android.pesdk.ui.panels.ColorOptionToolPanel", "com.renratro.android.obfuscated.ColorPipetteEventHandler");
    }
}
