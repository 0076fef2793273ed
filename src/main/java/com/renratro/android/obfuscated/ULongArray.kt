/*
 * Wraps a LongArray as an Iterator<ULong> and reinterprets each element's bits as unsigned.
 */
package com.renratro.android.obfuscated

public class ULongArray {
    class ArrayIterator(private val array: LongArray) : Iterator<ULong> {
        private var index = 0
        override fun hasNext() = index < array.size

        override fun next() = nextULong()

        /**
         * Throws NoSuchElementException with the current index once past the end. For example, -1L
         * yields ULong.MAX_VALUE.
         */
        @ExperimentalUnsignedTypes
        fun nextULong() = if (index < array.size) array[index++].toULong() else throw NoSuchElementException(
            index.toString()
        )
    }

    companion object {
        @ExperimentalUnsignedTypes
        @JvmStatic
        public fun iterator(array: LongArray): Iterator<ULong> {
            return ArrayIterator(array)
        }
    }
}
