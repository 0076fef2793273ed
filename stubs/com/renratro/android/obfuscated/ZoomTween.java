/*
 * Stand-in for the editor engine's zoom layer (the engine is not rebuilt): shows one image on a
 * background colour, zooming it from one scale to another over its frames.
 */
package com.renratro.android.obfuscated;

public class ZoomTween extends BitmapLoadTask {
    public final FloatTweenAction zoom;
    public final ContentMarker marker = new ContentMarker();
    public int color;

    public ZoomTween(int duration, float fromScale, float toScale) {
        this.duration = duration;
        zoom = new FloatTweenAction(ContentMarker.SCALE, fromScale, toScale);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getType() {
        return 1;
    }

    /** Runs when the items changed and again when their images loaded: the tween starts over. */
    @Override
    public void onPrepare() {
        zoom.reset();
        needsUpdate = true;
    }

    @Override
    public void draw(BaseGlRenderer renderer, float progress) {
        renderer.clear(color);
        zoom.onProgress(marker, progress);
        drawItem(renderer, 0, marker);
    }

    public final void drawItem(BaseGlRenderer renderer, int index, ContentMarker marker) {
        LoadState2 state = index < visibleItems.size() ? bitmapStates.get(visibleItems.get(index)) : null;
        if (state != null && state.isReady()) {
            renderer.drawBitmap(state.bitmapHolder.bitmap, state.destination, marker.values[ContentMarker.SCALE],
                    marker.values[ContentMarker.ALPHA]);
        }
    }
}
