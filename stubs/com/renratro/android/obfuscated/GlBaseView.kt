/*
 * Stand-in for the photo editor engine's GL view (no registry serves it; the GL renderer is not
 * rebuilt): a plain view that renders its frames on the render thread (GlThread) when asked, with no
 * GL surface of its own.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The view of an editor screen: its context owns the screen's state handler ([StateHandlerOwner]),
 * which is attached while the view is. A render builds the renderer first ([initRoxOperator]) and
 * sets up the GL state of each frame ([setupGlState]); renders asked for while one waits add nothing.
 * While [allowBackgroundRender] is set (an export runs on the screen's renderer), a frame is rendered
 * every [FRAME_TIME] ms, as a GL surface's render loop would.
 */
abstract class GlBaseView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {
    val stateHandler: StateHandler = StateHandler.findIn(context)
    val showState: EditorShowState = stateHandler.getStateModel(EditorShowState::class.java)

    private var attached = false
    private var rendererReady = false
    private val renderQueued = AtomicBoolean(false)
    private val frameTick = object : Runnable {
        override fun run() {
            if (allowBackgroundRender) renderIfReady(false)
            postDelayed(this, FRAME_TIME)
        }
    }

    abstract var allowBackgroundRender: Boolean

    /** Builds the renderer; false while it can't be built yet. */
    abstract fun initRoxOperator(): Boolean

    /** Sets up the GL state and renders a frame. */
    abstract fun setupGlState()

    open fun attachStateHandler(stateHandler: StateHandler) {
        attached = true
    }

    open fun detachStateHandler(stateHandler: StateHandler) {
        attached = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachStateHandler(stateHandler)
        postDelayed(frameTick, FRAME_TIME)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frameTick)
        detachStateHandler(stateHandler)
        super.onDetachedFromWindow()
    }

    /** Whether the view is attached and has a size. */
    fun isReady(): Boolean = attached && width > 0 && height > 0

    /** Renders a frame on the render thread; [force] renders even while one waits. */
    open fun renderIfReady(force: Boolean) {
        if (renderQueued.compareAndSet(false, true) || force) {
            GlThread.runAsync {
                renderQueued.set(false)
                if (rendererReady || initRoxOperator().also { rendererReady = it }) {
                    setupGlState()
                }
                postInvalidate()
            }
        }
    }

    /** Renders the output again. */
    fun refreshView() = renderIfReady(true)

    /** The GL context is gone: the renderer is built anew for the next frame. */
    fun releaseView() {
        rendererReady = false
    }

    companion object {
        const val FRAME_TIME = 16L
    }
}
