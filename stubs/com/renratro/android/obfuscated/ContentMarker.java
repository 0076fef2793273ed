/*
 * Stand-in for the editor engine's content marker (the engine is not rebuilt): marked content (the
 * images it holds, handed to a layer as its items) and the values tween actions drive when it is drawn.
 */
package com.renratro.android.obfuscated;

import java.util.ArrayList;

public class ContentMarker extends ArrayList<BitmapRequest> {
    public static final int SCALE = 0;
    public static final int ALPHA = 1;

    public final float[] values = {1f, 1f};
    /** Counts the values applied. */
    public int revision;
}
