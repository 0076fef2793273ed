/*
 * Base for one GL processing step. runOperation calls glSetup once, marks the step dirty when the
 * input texture's id or change time differs from the last run, and then hands the input to
 * applyOperation. flagAsDirty may be called from any thread. It sets the dirty flags and notifies
 * the optional DirtyListener. onRelease drops the listener and forces glSetup again on the next
 * run.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public abstract class GlOperation extends GlOperationBase {
    public DirtyListener dirtyListener;
    /**
     * Both flags are volatile because flagAsDirty may run off the GL thread.
     */
    public volatile boolean dirty = true;
    public volatile boolean pendingDirty = true;
    public boolean needsSetup = true;
    public int lastId = -1;
    public long lastTimestamp = -1L;
    public int width;
    public int height;

    public void setDirtyListener(@Nullable DirtyListener dirtyListener) {
        this.dirtyListener = dirtyListener;
    }

    @Nullable
    public GlTexture2 runOperation(@Nullable GlTexture2 input) {
        if (this.needsSetup) {
            this.glSetup();
            this.needsSetup = false;
        }

        // A null input counts as id 0 and timestamp 0, so a later null after a real texture also
        // marks the step dirty.
        int id = input == null ? 0 : input.getTextureId();
        long timestamp = input == null ? 0L : input.getLastChangeTime();
        // For example, with a last id of 5 at time 100 and a new input with id 5 at time 120,
        // dirty becomes true. Once set, it stays true here, since this method never clears it.
        this.dirty = this.dirty || this.lastTimestamp != timestamp || this.lastId != id;
        this.lastId = id;
        this.lastTimestamp = timestamp;
        return this.applyOperation(input);
    }

    public abstract void bindStateHandler(StateHandler stateHandler);

    @Nullable
    public abstract GlTexture2 applyOperation(GlTexture2 texture2);

    public abstract void glSetup();

    @AnyThread
    public void flagAsDirty() {
        // pendingDirty keeps track of whether the step was already dirty before this call, and is
        // never cleared here.
        this.pendingDirty |= this.dirty;
        this.dirty = true;
        DirtyListener listener = this.dirtyListener;
        if (listener != null) {
            listener.onDirty(this);
        }

    }

    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public void onRelease() {
        this.dirtyListener = null;
        // The next runOperation will call glSetup again before applying.
        this.needsSetup = true;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    @NonNull
    public String toString() {
        return "GlOperation{id=" + this.getClass().getName() + "}";
    }

    public interface DirtyListener {
        void onDirty(GlOperation glOperation);
    }
}
