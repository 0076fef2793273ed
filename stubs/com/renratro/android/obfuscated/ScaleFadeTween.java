/*
 * Stand-in for the editor engine's cross-fade layer (the engine is not rebuilt): over its frames
 * the first of two images zooms on and fades out while the second zooms in and fades in.
 */
package com.renratro.android.obfuscated;

public class ScaleFadeTween extends ZoomTween {
    public final FloatTweenAction fadeOut = new FloatTweenAction(ContentMarker.ALPHA, 1f, 0f);
    public final FloatTweenAction zoomIn;
    public final FloatTweenAction fadeIn = new FloatTweenAction(ContentMarker.ALPHA, 0f, 1f);
    public final ContentMarker incoming = new ContentMarker();

    public ScaleFadeTween(int duration, float outFromScale, float outToScale, float inFromScale, float inToScale) {
        super(duration, outFromScale, outToScale);
        zoomIn = new FloatTweenAction(ContentMarker.SCALE, inFromScale, inToScale);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        fadeOut.reset();
        zoomIn.reset();
        fadeIn.reset();
    }

    @Override
    public void draw(BaseGlRenderer renderer, float progress) {
        renderer.clear(color);
        zoom.onProgress(marker, progress);
        fadeOut.onProgress(marker, progress);
        drawItem(renderer, 0, marker);
        zoomIn.onProgress(incoming, progress);
        fadeIn.onProgress(incoming, progress);
        drawItem(renderer, 1, incoming);
    }
}
