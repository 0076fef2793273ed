/*
 * The base for render operations linked into two chains, one for preview and one for export.
 * Assigning a successor also sets that successor's back-link. Rendering is pulled from the end:
 * render(preview) jumps to the chain's last operation. That operation's doOperation asks its
 * predecessors for their source through the requestSource calls, which recurse back along the
 * chain. Each operation runs its SetupBlocks and setup() on the first render after creation or
 * release. It keeps preview results in a cache while neither it nor any predecessor changes.
 * flagAsDirty marks a change and notifies the callback.
 */
package com.renratro.android.obfuscated

import android.graphics.Bitmap
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestResult
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI
import kotlin.reflect.KProperty

public abstract class RoxOperation : GlOperationBase(), StateHandlerHolder {

    /**
     * The setter also points the new successor's prevOperation back here. requestSourceAnswer,
     * canCache, isDirtyFor and necessaryMemory all walk these back-links.
     */
    var nextOperation: RoxOperation? = null
        set(value) {
            value?.prevOperation = this
            field = value
        }

    var nextExportOperation: RoxOperation? = null
        set(value) {
            value?.prevExportOperation = this
            field = value
        }

    private var prevOperation: RoxOperation? = null
    private var prevExportOperation: RoxOperation? = null

    private var callback: OperationCallback? = null

    fun setCallback(callback: OperationCallback) {
        this.callback = callback
    }

    override lateinit var stateHandler: StateHandler

    /**
     * Read once at construction from the application context.
     */
    val uiDensity = AppContextHolder.getAppContext().resources.displayMetrics.density

    // Only cacheable if the previous operation is cacheable too.
    var canCache: Boolean = true
        get() = field && (prevOperation?.canCache ?: true)

    /**
     * Determines if the current Operation result is dirty.
     *
     * This is set when the operation is initially constructed
     * and by calling [flagAsDirty].
     * In addition, this is reset every time the [render]
     * function performs the operation.
     *
     * Remember, any time that a property is changed on a RoxOperation
     * (that will cause the result of calling [render] to change)
     * [flagAsDirty] must be called. This will cause it to know to generate a new result.
     */
    var isDirty = true

    /**
     * True until the first render, and set back to true by onRelease so setup runs again.
     */
    var needSetup = true
        private set

    /**
     * A cached result is reused only when all of these hold: caching is allowed along the chain,
     * this operation is not dirty, the request is a preview, the cache is complete, the request
     * equals the cached one, and no preview predecessor is dirty for it. Export requests therefore
     * always re-render.
     */
    open fun isDirtyFor(requested: LayerRequest): Boolean =
        !canCache || (isDirty || !requested.isPreview() || cache.isEmptyOrIncomplete() || cachedRequest != requested ||
                (prevOperation?.isDirtyFor(requested) ?: false))

    @AnyThread
    open fun flagAsDirty() {
        isDirty = true
        callback?.onDirty(operation = this)
    }

    /**
     * Checks the chain that matches the mode: the preview back-link for previews, the export
     * back-link otherwise.
     */
    fun hasPrevOperation(isPreview: Boolean): Boolean = (isPreview && prevOperation != null)
            || (!isPreview && prevExportOperation != null)

    /**
     * A lazily set value that registers itself in setupBlocks when created. render() calls
     * initialize on every block before setup(), so it must not be read before the first render.
     */
    inner class SetupBlock<T : Any>(private var initializer: () -> T) {
        private var value: Any? = Uninitialized

        @Suppress("UNCHECKED_CAST")
        fun get(): T = value as T

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get()

        // Runs the initializer again after each release and replaces the earlier value.
        fun initialize() {
            value = initializer()
        }

        override fun toString(): String {
            return get().toString()
        }

        init {
            setupBlocks.add(this)
        }
    }

    private val setupBlocks = mutableListOf<SetupBlock<*>>()

    /**
     * The estimated maximum factor of bitmap memory consumption.
     *
     * Example:
     *
     * You create a Layer to store 5 work Bitmap / Textures, the final generate Texture+Bitmap
     * and the Texture+Bitmap for exporting the image.
     *
     * Then your estimatedMemoryConsumptionFactor would be (5+1+1)
     * To output a 200x200 image you would multiply the original image size with 4 (ARGB) or 8 (FP16)
     * with our value 7 -> (200*200)px * 4(ARGB) * 7(Textures) -> ~1.1MiB
     */
    abstract val estimatedMemoryConsumptionFactor: Float

    /**
     * The largest factor found on this operation and all its preview predecessors. For example,
     * factors 3, 7 and 2 give 7.
     */
    val necessaryMemory: Float
        get() = run {
            var operation: RoxOperation? = this
            var maxFactor = 0f
            do {
                operation?.let {
                    maxFactor = maxFactor.coerceAtLeast(it.estimatedMemoryConsumptionFactor)
                }
                operation = operation?.prevOperation
            } while (operation != null)
            return@run maxFactor
        }

    /**
     * Initialize SetupBlocks to use here
     */
    abstract fun setup()

    @CallSuper
    override fun onRelease() {
        // Forces setup to run again and a fresh render on the next call.
        needSetup = true
        isDirty = true
    }

    /**
     * Holds a copy of the last preview output. render returns a newly obtained result that the
     * caller recycles, so the cache is copied into it, never handed out.
     */
    var cache: RequestResult = RequestResult.obtain()
    var cachedRequest: Request = Request.obtain()

    open fun render(requested: LayerRequest): RenderResult {
        if (needSetup) {
            needSetup = false
            setupBlocks.forEach { it.initialize() }
            setup()
        }
        val output: RequestResult = RequestResult.obtain()

        if (isDirtyFor(requested)) {
            // Cleared before doOperation, so a flagAsDirty raised during the operation leaves the
            // result dirty for the next render.
            isDirty = false
            doOperation(requested, output)
            // Only preview results are cached, and only when the whole preview chain allows
            // caching.
            if (canCache && requested.isPreview()) {
                cache.copyFrom(output)
                cachedRequest.copyFrom(requested)
            }
        } else {
            output.copyFrom(cache)
        }

        return output
    }

    /**
     * Performs the rendering and writes the Texture-Source-Result into [result]
     */
    abstract fun doOperation(requested: LayerRequest, result: RenderResult)

    private val sourceTextureId = -1


    /**
     * Requests the source result from the previous RoxOperation.
     */
    open fun requestSourceAnswer(requestI: RequestParams): SourceResultI {
        val requested = requestI.layerRequest()
        // Picks the predecessor from the chain that matches the request's mode.
        val answer = (if (requested.isPreview()) prevOperation else prevExportOperation)?.render(requested)?.sourceResult()
            ?: run {
                Log.e("Error", "Missing previous operation for \"${this::class.java.simpleName}\", please specify a start operation e.g. a loader or a content generator")
                prevOperation!!.render(requested).sourceResult()
            }
        return answer
    }

    fun render(preview: Boolean) {
        // If this is not the end of the chain for the mode, delegates to the last operation.
        // Otherwise it builds a request, renders it and recycles both the request and the result.
        if ((if (preview) nextOperation else nextExportOperation) != null) {
            if (preview) {
                last().render(true)
            } else {
                lastAtExport().render(false)
            }
        } else {
            val request: Request = Request.obtain()
            request.setPreview(preview)
            render(request).recycle()
            request.recycle()
        }
    }

    var isHeadlessRendered = false

    @WorkerThread
    open fun requestSourceAsBitmap(requestI: RequestParams): Bitmap? = requestSourceAnswer(requestI).let {
        val ret = it.getBitmap()
        it.recycle()
        ret
    }

    @WorkerThread
    fun requestSourceAsTexture(dependOn: LayerRequest, block: (requestI: RequestParams) -> Unit): GlTexture2 =
        Request.obtain(dependOn).let {
            block.invoke(it)
            val ret = requestSourceAsTexture(it)
            it.recycle()
            ret
        }


    @WorkerThread
    open fun requestSourceAsTexture(requestI: RequestParams): GlTexture2 = requestSourceAnswer(requestI).let {
        val ret = it.getTexture()
        it.recycle()
        ret
    }

    @WorkerThread
    open fun requestSourceAsTextureIfDone(requestI: RequestParams): GlTexture2? = requestSourceAnswer(requestI).let {
        val ret = it.run {
            if (isFullyRendered()) getTexture() else null
        }
        it.recycle()
        ret
    }

    @WorkerThread
    open fun requestSourceAsTextureOrNull(requestI: RequestParams): GlTexture2? = requestSourceAnswer(requestI).let {
        val ret = it.run {
            if (getType() != SourceResultI.Type.None) it.getTexture() else null
        }
        it.recycle()
        ret
    }

    @WorkerThread
    fun sourceTextureAsRequested(dependOn: LayerRequest): GlTexture2 = Request.obtain(dependOn).let {
        val ret = requestSourceAsTexture(it)
        it.recycle()
        ret
    }

    /**
     * Returns null without sending a request when there is no predecessor for the mode, so the
     * logged fallback in requestSourceAnswer is not reached.
     */
    fun sourceTextureAsRequestedOrNull(dependOn: LayerRequest): GlTexture2? = if (hasPrevOperation(dependOn.isPreview()))
        Request.obtain(dependOn).let {
            val ret = requestSourceAsTextureOrNull(it)
            it.recycle()
            ret
        } else {
        null
    }

    interface OperationCallback {
        fun onDirty(operation: RoxOperation)
    }

    /**
     * Follows the preview chain to the operation with no nextOperation. lastAtExport does the same
     * for the export chain.
     */
    fun last(): RoxOperation {
        var returnValue = this
        while (returnValue.nextOperation != null) {
            returnValue = returnValue.nextOperation!!
        }
        return returnValue
    }

    fun lastAtExport(): RoxOperation {
        var returnValue = this
        while (returnValue.nextExportOperation != null) {
            returnValue = returnValue.nextExportOperation!!
        }
        return returnValue
    }


    object Uninitialized

    override fun toString(): String {
        return "RoxOperation{" +
                "id=${this::class.java.name}" +
                "}"
    }
}
