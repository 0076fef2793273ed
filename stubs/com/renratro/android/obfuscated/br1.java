/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class br1 {
    /** Runs the registrations of ToolPanelAccessorMap. */
    public br1(xj1 d) {
        d.b("com.renratro.android.obfuscated.ToolPanelAccessorMap");
    }
}
