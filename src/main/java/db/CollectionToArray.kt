/*
 * Copies a collection into an Object array. The array is first sized from the collection's
 * reported size, then grown or trimmed to match what the iterator actually yields, so a size that
 * differs from the iterated count still gives an exact array.
 */
@file:JvmName("CollectionToArray")

package db

import java.util.Arrays

/**
 * Shared zero-length result returned by the first function whenever the collection is empty.
 */
@JvmField
val EMPTY = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iter = collection.iterator()
        if (iter.hasNext()) {
            // Start with the reported size; grow or trim as the iterator yields more or fewer elements
            var r = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                val next = i + 1
                r[i] = iter.next()
                if (next >= r.size) {
                    if (!iter.hasNext()) return r
                    // Grows by about half: next 4 gives 13 ushr 1 = 6. If that overflows to a
                    // value not above next, the size is capped at Int.MAX_VALUE - 2, or
                    // OutOfMemoryError is thrown when it is already there.
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    r = Arrays.copyOf(r, newSize)
                } else if (!iter.hasNext()) {
                    // Fewer elements than reported, so the array is trimmed to exactly next
                    // entries.
                    return Arrays.copyOf(r, next)
                }
                i = next
            }
        }
    }
    return EMPTY
}

fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // The caller's array's component type sets the runtime type of any new array allocated below.
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) array[0] = null
    } else {
        val iter = collection.iterator()
        if (iter.hasNext()) {
            // Reuse the given array when it is large enough, else allocate one of the same component type
            var r: Array<Any?> = if (size <= array.size) array
            else java.lang.reflect.Array.newInstance(
                array.javaClass.componentType, size
            ) as Array<Any?>
            var i = 0
            while (true) {
                val next = i + 1
                r[i] = iter.next()
                if (next >= r.size) {
                    if (!iter.hasNext()) return r
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    r = Arrays.copyOf(r, newSize)
                } else if (!iter.hasNext()) {
                    if (r === array) {
                        // Mark the end of the elements in the caller's array
                        array[next] = null
                        return array
                    }
                    return Arrays.copyOf(r, next)
                }
                i = next
            }
        }
        // Reached when the size was nonzero but the iterator was empty; the array is treated as it
        // is for an empty collection.
        if (array.size > 0) array[0] = null
    }
    return array
}
