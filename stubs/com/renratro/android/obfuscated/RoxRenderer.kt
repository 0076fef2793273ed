/*
 * Stand-in for the photo editor engine (no registry serves it): builds the chain of operations a
 * render runs through and renders it.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Operations are made from their classes, bound to [stateHandler] and registered for their events.
 * [setOperations] gives the screen's operations (the preview chain's end); [addOperations] adds the
 * stack both chains run through: the preview links them by nextOperation, the export ([headless])
 * by nextExportOperation.
 */
class RoxRenderer @JvmOverloads constructor(
    private val stateHandler: StateHandler,
    private val headless: Boolean = false
) : RoxOperation.OperationCallback {
    private val stack = ArrayList<RoxOperation>()
    private val screenOperations = ArrayList<RoxOperation>()
    private var listener: Listener? = null

    interface Listener {
        /** An operation is dirty: the view should render again. */
        fun onRenderRequested()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setOperations(vararg operations: Class<out RoxOperation>) {
        screenOperations.clear()
        operations.mapTo(screenOperations, ::create)
        link()
    }

    fun addOperations(vararg operations: Class<out RoxOperation>) {
        operations.mapTo(stack, ::create)
        link()
    }

    private fun create(operationClass: Class<out RoxOperation>): RoxOperation =
        operationClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance().also {
            it.stateHandler = stateHandler
            it.setCallback(this)
            stateHandler.register(it)
        }

    private fun link() {
        val preview = if (headless) emptyList() else stack + screenOperations
        preview.zipWithNext { a, b -> a.nextOperation = b }
        stack.zipWithNext { a, b -> a.nextExportOperation = b }
    }

    /** Renders the preview chain, or the export chain when [preview] is false. */
    fun render(preview: Boolean) {
        stack.firstOrNull()?.render(preview)
    }

    override fun onDirty(operation: RoxOperation) {
        listener?.onRenderRequested()
    }
}
