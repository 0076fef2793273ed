/*
 * Stand-in for the editor engine's loading layer (the engine is not rebuilt): a list layer that
 * loads its visible items whenever they change and is ready once they all loaded.
 */
package com.renratro.android.obfuscated;

public abstract class BaseLoader extends AbstractListLayer<BaseGlRenderer> {
    /** Frames the layer is shown for on its group's timeline. */
    public int duration;

    /** True when every visible item answered with an image. */
    public abstract boolean allReady();

    /** Starts loading the visible items. */
    public abstract void prepare();

    /** Drops what prepare loaded. */
    public abstract void release();

    @Override
    public boolean isReady() {
        return !visibleItems.isEmpty() && allReady();
    }

    @Override
    public void rebuildVisibleItems() {
        super.rebuildVisibleItems();
        prepare();
    }

    @Override
    public void onRefresh() {
        release();
        prepare();
    }

    @Override
    public void onLayout() {
        setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }
}
