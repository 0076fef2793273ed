/*
 * Stand-in for the editor engine's tween action (the engine is not rebuilt): drives one value of
 * a content marker (its task id, e.g. ContentMarker.SCALE) from the progress of a tween.
 */
package com.renratro.android.obfuscated;

public abstract class BaseTweenAction {
    public final int taskId;
    /** False until reset arms the action; progress is not applied before. */
    public boolean active;

    public BaseTweenAction(int taskId) {
        this.taskId = taskId;
    }

    public abstract void onProgress(ContentMarker contentMarker, float progress);

    public void beforeApply(ContentMarker contentMarker) {
        contentMarker.revision++;
    }

    public void applyValue(ContentMarker contentMarker, float value) {
        contentMarker.values[taskId] = value;
    }

    public void reset() {
        active = true;
    }
}
