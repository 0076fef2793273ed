/*
 * Stand-in for the photo editor engine's generated event code (no registry serves it): one
 * registration that IMGLYEvents makes.
 */
package com.renratro.android.obfuscated;

public final class te1 {
    /** ToolStackEventSubscriber serves UiState. */
    public te1(xj1 d) {
        d.a(ly.img.android.pesdk.ui.model.state.UiState.class, ToolStackEventSubscriber.class);
    }
}
