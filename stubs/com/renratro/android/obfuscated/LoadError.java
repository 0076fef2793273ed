/*
 * Stand-in for the editor engine's load error (the engine is not rebuilt): why a request gave no
 * image.
 */
package com.renratro.android.obfuscated;

public class LoadError extends Exception {
    public LoadError(String message) {
        super(message);
    }
}
