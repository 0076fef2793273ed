/*
 * Keeps a first-in, first-out queue as a singly linked list: push appends at the tail under one
 * lock, and pop takes from the head under another. A node whose value is null counts as empty, so
 * one node serves as both head and tail until a second value arrives. Pop returns null when
 * nothing is queued. Nodes unlinked from the head go back to a pool for later pushes to reuse.
 */
package ly.img.android.pesdk.utils

import com.renratro.android.obfuscated.ObjectPool
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SpeedDeque<T> {
    class Node<T> {
        var next: Node<T>? = null
        var value: T? = null
    }


    private val nodePool = ObjectPool(10000) { Node<T>() }

    // Separate locks so that pushing and popping do not block each other.
    private val tailLock = ReentrantLock(true)
    private val headLock = ReentrantLock(true)

    private var head = Node<T>()
    private var tail = head

    val isNotEmpty: Boolean get() = head.value != null

    fun pop(): T? {
        var current: Node<T>? = null
        return try {
            headLock.withLock {
                val next = head.next
                val pop = head.value

                if (next != null) {
                    head.next = null
                    head.value = null
                    current = head
                    head = next
                } else {
                    head.value = null
                }
                pop
            }
        } finally {
            // Only a node that was unlinked is recycled, and this happens after the head lock is
            // released. The last remaining node stays in place with its value cleared.
            current?.let { nodePool.recycle(it) }
        }
    }

    fun push(value: T) {
        tailLock.withLock {
            if (tail.value == null) {
                tail.value = value
            } else {
                tail.next = nodePool.obtain().also {
                    // The node comes from the pool, so its next link is reset explicitly before it
                    // is linked.
                    it.next = null
                    it.value = value
                }.also {
                    tail = it
                }
            }

        }
    }
}
