/*
 * Shared empty arrays, buffer-size helpers and binary search over the sorted first size elements
 * of an int or long array. The int and long size helpers scale by element width and reuse the byte
 * version; both searches return the match index or the complement of the insertion point.
 */
package app.util

internal object ArrayUtils {
    val EMPTY_LONG_ARRAY = LongArray(0)
    val EMPTY_INT_ARRAY = IntArray(0)

    val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

    /**
     * Returns the smallest 2^i - 12 for i from 4 to 31 that is at least need, e.g. 21 gives 52
     * because 32 - 12 = 20 is too small; if none fits, need comes back unchanged.
     */
    fun idealByteArraySize(need: Int): Int {
        for (i in 4..31) {
            if (need <= (1 shl i) - 12) {
                return (1 shl i) - 12
            }
        }
        return need
    }

    fun idealIntArraySize(need: Int): Int {
        return idealByteArraySize(need * 4) / 4
    }

    fun idealLongArraySize(need: Int): Int {
        return idealByteArraySize(need * 8) / 8
    }

    fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
        val search = search@{ low: Int, high: Int ->
            var mutLow = low
            var mutHigh = high

            while (mutLow <= mutHigh) {
                // An unsigned shift halves the sum correctly even when low + high overflows Int.
                val pos = (mutLow + mutHigh).ushr(1)
                val check = array[pos]

                if (check < value) {
                    mutLow = pos + 1
                } else if (check > value) {
                    mutHigh = pos - 1
                } else {
                    return@search pos
                }
            }

            // On a miss mutLow is the insertion point, and its complement is always negative, e.g.
            // index 0 gives -1.
            mutLow.inv()
        }

        return search(0, size - 1)
    }

    fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        val search = search@{ low: Int, high: Int ->
            var mutLow = low
            var mutHigh = high
            while (mutLow <= mutHigh) {
                val pos = (mutLow + mutHigh).ushr(1)
                val check = array[pos]

                if (check < value) {
                    mutLow = pos + 1
                } else if (check > value) {
                    mutHigh = pos - 1
                } else {
                    return@search pos
                }
            }

            mutLow.inv()
        }

        return search(0, size - 1)
    }

    fun equal(a: Any?, b: Any?): Boolean {
        return (if (a == null) b == null else a != null && a == b)
    }
}
