/*
 * Stand-in for the photo editor engine (no registry serves it): the base of an operation that
 * holds GL objects.
 */
package com.renratro.android.obfuscated;

public abstract class GlOperationBase {
    /** The GL context that held the operation's objects is gone. */
    public void onRelease() {
    }
}
