package com.renratro.android.obfuscated;

/**
 * Wraps a BoxWriter in the base holder and adds no behaviour.
 */
public class PngChunkWrapper extends BaseHolder<BoxWriter> {

    public PngChunkWrapper(BoxWriter profile) {
        super(profile);
    }
}
