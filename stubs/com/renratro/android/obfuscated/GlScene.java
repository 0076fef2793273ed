/*
 * Stand-in for the editor engine's GL scene (the engine is not rebuilt): the empty layer group a
 * renderer starts with.
 */
package com.renratro.android.obfuscated;

import java.util.ArrayList;

public class GlScene extends LayerGroup<BaseGlRenderer> {
    public GlScene() {
        super(new ClipItemSource(new ArrayList<>()), new ArrayList<>());
    }
}
