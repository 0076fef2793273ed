/*
 * Stand-in for the photo editor engine (no registry serves it): the brush strokes of a session,
 * recorded as chunks of points relative to the image.
 */
package ly.img.android.pesdk.backend.brush.models

import com.renratro.android.obfuscated.BrushConfig
import com.renratro.android.obfuscated.PaintChunk
import com.renratro.android.obfuscated.SaveStateful
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

/**
 * The strokes, one [PaintChunk] each, in the order drawn. A stroke starts with [startChunk] (its brush), takes
 * points with [addPoint] and ends with [endChunk]. Its save state is the list of chunks, so an undo takes back
 * the strokes drawn since.
 */
class Painting : SaveStateful<List<PaintChunk>> {
    /** The chunks; lock the list while reading it off the main thread. */
    val paintChunks = PaintChunkList()
    private var currentChunk: PaintChunk? = null
    private val callbacks = CopyOnWriteArrayList<Callback>()

    /** Follows the painting's changes. */
    interface Callback {
        /** [newChunk] was started. */
        fun onChunkAdded(painting: Painting, newChunk: PaintChunk)

        /** [removedChunk] was taken out. */
        fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk)

        /** The current stroke has new points. */
        fun onPointsAdded(painting: Painting)

        /** The chunks were replaced (an undo or redo). */
        fun onChunksReplaced(painting: Painting)
    }

    fun addCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /** Starts a stroke with [brush]. */
    fun startChunk(brush: BrushConfig) {
        val chunk = PaintChunk(brush)
        currentChunk = chunk
        paintChunks.withLock { add(chunk) }
        callbacks.forEach { it.onChunkAdded(this, chunk) }
    }

    /** Adds the point ([point] x and y, relative to the image) to the current stroke. */
    fun addPoint(point: FloatArray) {
        val chunk = currentChunk ?: return
        chunk.addPoint(point[0], point[1])
        callbacks.forEach { it.onPointsAdded(this) }
    }

    /** Ends the current stroke; true when it has points to keep, else it is taken out. */
    fun endChunk(): Boolean {
        val chunk = currentChunk ?: return false
        currentChunk = null
        if (chunk.pointCount() > 0) return true
        paintChunks.withLock { remove(chunk) }
        callbacks.forEach { it.onChunkRemoved(this, chunk) }
        return false
    }

    /** Ends a stroke left open (a gesture that was cut off); true when that changed the painting. */
    fun endOpenChunk(): Boolean = currentChunk != null && !endChunk()

    override fun createSaveState(): List<PaintChunk> = paintChunks.withLock { ArrayList(this) }

    override fun revertState(saveState: List<PaintChunk>?) {
        currentChunk = null
        paintChunks.withLock {
            clear()
            saveState?.let { addAll(it) }
        }
        callbacks.forEach { it.onChunksReplaced(this) }
    }

    /** The chunk list with the lock that guards it. */
    class PaintChunkList : ArrayList<PaintChunk>() {
        private val lock = ReentrantLock()

        fun lock() = lock.lock()

        fun unlock() = lock.unlock()

        fun <T> withLock(block: PaintChunkList.() -> T): T {
            lock()
            try {
                return block()
            } finally {
                unlock()
            }
        }
    }
}
