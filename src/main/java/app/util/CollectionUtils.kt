package app.util

import java.util.Collections

/**
 * Returns the item at the index if the index is valid, otherwise returns null instead of exception.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> List<T>?.getOrNull(index: Int): T? {
    if (this == null) return null

    return if (index !in indices) {
        null
    } else {
        get(index)
    }
}

fun <T> Collection<T>.plusElement(element: T?): List<T> {
    return if (element == null) {
        this.toList()
    } else {
        this + element
    }
}

fun <T> List<T>.distinctConsecutive(): List<T> {
    // Drops only adjacent repeats: [1, 1, 2, 1] becomes [1, 2, 1].
    return fold(initial = emptyList()) { acc: List<T>, last ->
        val lastInAcc: T? = acc.lastOrNull()
        if (lastInAcc == last) {
            acc
        } else {
            acc + last
        }
    }
}

fun <T> List<T>.swapped(from: Int, to: Int): List<T> {
    // Equal indices return this list as is, even when out of range; otherwise a new list is built.
    if (from == to) return this

    val out = this.toMutableList()
    Collections.swap(out, from, to)
    return out.toList()
}

/**
 * Creates mapping of index to value. Do not keep return value for long in case if that collection
 * can be mutable.
 */
fun <T> List<T>.toIndexMap(): Map<Int, T> {
    val result = HashMap<Int, T>()
    this.forEachIndexed { index, elem ->
        result[index] = elem
    }
    return result
}
