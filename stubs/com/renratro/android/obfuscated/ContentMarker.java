/*
 * Stand-in for the editor engine's content marker (the engine is not rebuilt): the values tween
 * actions drive for one drawn image.
 */
package com.renratro.android.obfuscated;

public class ContentMarker {
    public static final int SCALE = 0;
    public static final int ALPHA = 1;

    public final float[] values = {1f, 1f};
    /** Counts the values applied. */
    public int revision;
}
