package com.renratro.android.obfuscated;

/**
 *
 * Represents a generic non-value-returning operation.
 */
public interface Action {

    /**
     * Execute action
     */
    void execute();

}
