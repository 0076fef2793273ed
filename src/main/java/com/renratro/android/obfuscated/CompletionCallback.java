/*
 * Declares a single no-argument callback method that implementers run when notified.
 */
package com.renratro.android.obfuscated;

public interface CompletionCallback {
    void onComplete();
}
