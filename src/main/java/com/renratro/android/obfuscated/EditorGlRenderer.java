package com.renratro.android.obfuscated;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EditorGlRenderer extends BaseGlRenderer implements GLSurfaceView.Renderer {

    /**
     * volatile because it is set in onSurfaceCreated and read by setFrameRate, which may run on
     * another thread.
     */
    public volatile boolean surfaceReady;

    public boolean paused = false;
    public AtomicBoolean redrawRequested = new AtomicBoolean(false);

    public GLSurfaceView glSurfaceView;

    public EditorGlRenderer() {
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public EditorGlRenderer(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;

        // The GLES version must be set before setRenderer, and setRenderMode only works after it;
        // GLSurfaceView enforces both rules.
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.glSurfaceView.setRenderer(this);
        // Frames are drawn only when requested, not continuously.
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public EditorGlRenderer(EditorGlRenderer editorRenderer) {
        super(editorRenderer);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        surfaceReady = true;
        redrawRequested.set(false);
        if (resourcePool != null) {
            resourcePool.release();
        }
        if (secondaryHolder != null) {
            secondaryHolder.refreshIfVisible();
        }
        // GL state is reset before initScene builds a new scene on the new surface.
        resetGlState();
        initScene();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        updateViewport(width, height);
    }

    public void updateViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewport.setSize(width, height);
        setBounds(0, 0, width, height);
    }

    public void initScene() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        setScene(new GlScene());
        if (primaryHolder != null) {
            primaryHolder.update();
        }
    }

    public void requestRedraw() {
        invalidate();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Both branches clear the frame and render it. A pending redraw also clears the flag and
        // calls invalidate() again.
        if (redrawRequested.get()) {
            redrawRequested.set(false);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            renderFrame(frameRate);
            invalidate();
        } else {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            renderFrame(frameRate);
        }
    }

    public void setFrameRate(int fps) {
        this.frameRate = fps;
        // Without a view (an offscreen export) it draws directly. A view draws only on its GL
        // thread, so while its surface is not ready yet or it is paused the frame waits for its next render
        if (surfaceReady && !paused) {
            glSurfaceView.requestRender();
        } else if (glSurfaceView == null) {
            // onDrawFrame never reads its GL10 argument, so passing null is fine. The draw then
            // runs on the caller's thread, which holds the GL context.
            onDrawFrame(null);
        }
    }
}
