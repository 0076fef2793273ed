package com.renratro.android.obfuscated;

/**
 * Implementations expect revertState to receive an object previously produced by createSaveState.
 */
public interface SaveStateful<T> {

    /**
     * Save the state of current instance
     *
     * @return Return the saveState object to get back
     */
    T createSaveState();

    /**
     * Revert the state of current instance
     *
     * @param saveState Revert the state of current instance with last known save state.
     */
    void revertState(T saveState);
}
